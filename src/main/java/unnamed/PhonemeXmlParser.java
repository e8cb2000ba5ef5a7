/*
 * Reads the phoneme XML with a pull parser into three flat lists and wraps them in a
 * PhonemeDictionary. Nesting comes from document order: each phoneme joins the most recent pgroup,
 * and each sample joins the most recent phoneme. So a pgroup must come before its phonemes, and a
 * phoneme before its samples.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class PhonemeXmlParser
{
	/**
	 * These lists are instance fields that each parse call appends to, so each parse needs a new
	 * parser, as PhonemeLoadTask does.
	 */
	private final List<PhonemeGroup> groups = new ArrayList<>();
	private final List<GroupItem> phonemes = new ArrayList<>();
	private final List<ChildItem> samples = new ArrayList<>();

	public PhonemeXmlParser()
	{

	}

	/**
	 * Plain decimal ids are read directly; any other string is passed to PackReader.decodeBase26
	 * with 3.
	 */
	private static int parseId( String idStr )
	{
		int id;

		try
		{
			id = Integer.valueOf(idStr);
		}
		catch( NumberFormatException e )
		{
			// Ids that are not plain numbers are decoded by the pack reader
			id = PackReader.decodeBase26(idStr, 3);
		}

		return id;
	}

	private void parsePhonemes( XmlPullParser parser ) throws IOException, XmlPullParserException
	{
		String tagName;

		for( int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next() )
		{
			switch( event )
			{
				case XmlPullParser.START_TAG:
					tagName = parser.getName();

					// Each start tag except phonemes is read for its id and value attributes; tags
					// other than pgroup, phoneme and sample are then ignored.
					if( !tagName.equalsIgnoreCase("phonemes") )
					{
						int id = parseId( parser.getAttributeValue( null, "id" ) );
						String text = parser.getAttributeValue( null, "value" );

						if( tagName.equalsIgnoreCase( "pgroup" ) )
						{
							PhonemeGroup group = new PhonemeGroup( id, text );
							groups.add(group);
						}
						else if( tagName.equalsIgnoreCase( "phoneme" ) )
						{
							int groupId = groups.get(groups.size()-1).groupId;

							GroupItem item = new GroupItem( id, groupId, text);
							phonemes.add(item);
						}
						else if( tagName.equalsIgnoreCase( "sample" ) )
						{
							int phonemeId = phonemes.get(phonemes.size()-1).id;
							ChildItem sample = new ChildItem( id, phonemeId, text );
							samples.add(sample);
						}
					}

					break;
			}
		}
	}

	public PhonemeDictionary parse( InputStream stream )
	{
		XmlPullParser parser = null;

		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setInput( new InputStreamReader( stream ) );
		}
		catch( XmlPullParserException e )
		{

		}

		try
		{
			parsePhonemes(parser);
		}
		catch( Exception e )
		{
			// Any exception from parsing is rethrown as a RuntimeException whose message starts
			// with "Malformed xml: ".
			throw new RuntimeException("Malformed xml: " +e.getMessage());
		}

		PhonemeDictionary dictionary = new PhonemeDictionary(groups, phonemes, samples);
		return dictionary;
	}
}
