/*
 * User answers to the rating prompt, stored by UserPrefs.setRatePromptChoice.
 */
package unnamed;

public enum RatePromptChoice
{
    E_RATED,
    E_NOT_NOW,
    E_NEVER
}
