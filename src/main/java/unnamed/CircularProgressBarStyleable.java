package unnamed;

/**
 * The attribute arrays the UI components read (R.styleable under the name the components use);
 * res/values/attrs.xml declares them, CardView is the support library's own.
 */
public final class CircularProgressBarStyleable {
    public static final int[] CardView = R.styleable.CardView;
    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] MaterialButton = R.styleable.MaterialShadowButton;
    public static final int[] ScalingImageView = R.styleable.ScalingImageView;
}
