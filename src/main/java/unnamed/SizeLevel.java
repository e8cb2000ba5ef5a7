/*
 * Three ordered levels with no behaviour of their own.
 */
package unnamed;

public enum SizeLevel
{
    IS_L1,
    IS_L2,
    IS_L3
}
