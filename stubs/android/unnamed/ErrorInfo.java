package unnamed;

/** Stand-in for the billing client's result (response code and text; 0 is success). */
public class ErrorInfo {
    private final int response;
    private final String text;

    public ErrorInfo(int response, String text) {
        this.response = response;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "billing result " + response + ": " + text;
    }
}
