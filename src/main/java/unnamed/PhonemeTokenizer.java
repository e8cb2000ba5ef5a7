/*
 * Splits words greedily against a PhonemeDictionary and starts the background loading of that
 * dictionary.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a word into the phonemes of the dictionary; characters without a match
 * become items of their own.
 */
public class PhonemeTokenizer
{
	public static List<GroupItem> tokenize( PhonemeDictionary dictionary, String word )
	{
		int index = 0;
		List<GroupItem> elements = new ArrayList<GroupItem>(word.length());

		while( index < word.length() )
		{
			char first = word.charAt(index);
			// Tries the character as given, then in lower case, then in upper case, because the
			// index is keyed by exact first character.
			List<GroupItem> phonemes = dictionary.getPhonemes( first );
			if( phonemes == null )
				phonemes = dictionary.getPhonemes( Character.toLowerCase(first) );
			if( phonemes == null )
				phonemes = dictionary.getPhonemes( Character.toUpperCase(first) );
			boolean found = false;

			if( phonemes != null )
			{
				for( GroupItem item : phonemes )
				{
					int length = item.text.length();

					if( (index + length) <= word.length() )
					{
						// Buckets are ordered longest first, so the first case-insensitive match
						// is the longest; e.g. "school" with entries "sch", "ch" and "s" advances
						// index by 3.
						if( item.text.equalsIgnoreCase( word.substring( index, index + length ) ) )
						{
							elements.add(item);
							index += length;
							found = true;
							break;
						}
					}
				}
			}

			if( !found )
			{
				// An unmatched character becomes a one-character item with id and group id -1.
				GroupItem item = new GroupItem(-1, -1, word.substring( index, index+1 ) );
				elements.add(item);
				index++;
			}
		}

		return elements;
	}

	public static void startLoading( PhonemeLoadListener listener )
	{
		new PhonemeLoadTask(listener).execute();
	}
}
