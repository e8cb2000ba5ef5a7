package unnamed;

/**
 * Stage of the rate prompt, from first question to feedback.
 */
public enum RatePromptStage
{
	PS_PROMT,		/* начальный вопрос */
	PS_RATE,		/* оценка приложения */
	PS_FEEDBACK	/* обратная связь */
}
