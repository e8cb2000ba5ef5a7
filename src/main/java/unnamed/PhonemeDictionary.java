/*
 * Holds the parsed phoneme groups, phonemes and samples. It indexes phonemes by their first
 * character, with each bucket ordered longest text first, so that a tokenizer can take the first
 * matching entry as the longest match. clear empties the lists passed to the constructor as well
 * as the index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonemeDictionary
{
	private final List<GroupItem> phonemes;
	private final List<ChildItem> samples;
	private final List<PhonemeGroup> groups;
	private final Map<Character, List<GroupItem>> index;

	public PhonemeDictionary( List<PhonemeGroup> groups, List<GroupItem> phonemes, List<ChildItem> samples )
	{
		this.groups = groups;
		this.phonemes = phonemes;
		this.samples = samples;

		index = new HashMap<>(this.phonemes.size());
		buildIndex();
	}

	private static void insertSorted( final List<GroupItem> list, GroupItem value )
	{
		int i=0;
		// Skips entries at least as long as the new one, so equal lengths keep insertion order;
		// inserting "ch" into ["sch","c"] gives ["sch","ch","c"].
		while( i < list.size() && list.get(i).text.length() >= value.text.length() )
			i++;

		list.add(i, value);
	}

	private void buildIndex()
	{
		for( GroupItem str : phonemes )
		{
			List<GroupItem> samples = index.get(str.text.charAt(0));
			if( samples != null )
				insertSorted(samples, str);
			else
			{
				samples = new ArrayList<>(1);
				samples.add(str);
				index.put(str.text.charAt(0), samples);
			}
		}
	}

	public List<GroupItem> getPhonemes( char prefix )
	{
		return index.get(prefix);
	}

	public List<ChildItem> getSamples( int phonemeId )
	{
		final List<ChildItem> items = new ArrayList<>();

		for( int i=0; i < samples.size(); i++ )
		{
			ChildItem item = samples.get(i);
			if( item.phonemeId == phonemeId )
				items.add(item);
		}

		return items;
	}

	public void clear()
	{
		groups.clear();
		phonemes.clear();
		samples.clear();
		index.clear();
	}
}
