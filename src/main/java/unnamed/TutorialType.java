/*
 * Tutorial kinds; Tutorial.create builds one only for ET_GAME.
 */
package unnamed;

public enum TutorialType
{
	ET_MAIN,
	ET_SETTINGS,
	ET_GAME
}
