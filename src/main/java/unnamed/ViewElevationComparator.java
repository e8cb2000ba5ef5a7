package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Comparator;

/**
 * Orders views by their z (elevation plus translation), highest first, so sorting puts the highest view at the
 * front.
 */
public class ViewElevationComparator implements Comparator <View> {
	public int compareElevation(View lhs, View rhs)
	{
		float lhsZ = ViewCompat.getZ( lhs );
		float rhsZ = ViewCompat.getZ( rhs );

		int result;

		// Equal values, and NaN on either side, compare as 0.
		if (lhsZ > rhsZ)
			result = -1;
		else
			result = ((lhsZ < rhsZ) ? 1 : 0);

		return result;
	}

	@Override
	public int compare( View first, View second )
	{
		return compareElevation(first, second);
	}


}
