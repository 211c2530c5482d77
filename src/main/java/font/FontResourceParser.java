/*
 * Turns a font resource XML document into either a provider request or a list of font files. parse
 * moves to the root font-family tag and reads its attributes. If authority, package and query are
 * all present, it reads the certificate resource through readCertificates and returns a
 * FontProviderResult. Otherwise it collects each font child into a FontFamilyFiles, or returns
 * null when there are none. skipSubtree is the shared helper that moves the parser past elements
 * it does not read.
 */
package font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import res.Styleable;

public final class FontResourceParser
{
	public static FamilyResourceEntry parse(
			final XmlResourceParser parser, 
			final Resources resources) throws 
				IOException, 
				XmlPullParserException
	{
		// Skips prolog events until the first start tag; reaching END_DOCUMENT first means the
		// document has no root element.
		int type = 0;
		do
		{
			type = parser.next();
		}
		
		while (
				type != XmlPullParser.START_TAG && 
				type != XmlPullParser.END_DOCUMENT);
		if (type != XmlPullParser.START_TAG)
		{
			throw new XmlPullParserException("No start tag found");
		}
		
		// require throws unless the current event is a font-family start tag, so an XML file with
		// any other root fails here.
		parser.require(XmlPullParser.START_TAG, null, "font-family");
		if (parser.getName().equals("font-family"))
		{
			TypedArray array = resources.obtainAttributes(
					Xml.asAttributeSet(parser), 
					Styleable.FONT_FAMILY);
			
			// Indices into Styleable.FONT_FAMILY as the code reads them; a missing string
			// attribute yields null, which selects the font-list branch below.
			final String authority = array.getString(0);
			final String providerPackage = array.getString(4);
			final String query = array.getString(5);
			final int certId = array.getResourceId(1, 0);
			final int ttcIndex = array.getInteger(2, 1);
			final int weight = array.getInteger(3, 500);
			final String variationSettings = array.getString(6);
			array.recycle();
			// A provider request needs all three strings; if any one is missing, the element is
			// treated as a plain list of font children instead.
			if (authority != null && providerPackage != null &&
					query != null)
			{
				// Consumes whatever the font-family element contains, up to its end tag, so the
				// parser is left just past it.
				while (parser.next() != XmlPullParser.END_TAG)
				{
					skipSubtree(parser);
				}
				
				final List<List<byte[]>> certs = readCertificates(resources, certId);
				return new FontProviderResult(
						new FontRequest(
								authority, 
								providerPackage, 
								query, 
								certs), 
						ttcIndex, 
						weight, 
						variationSettings);
			}
			
			// Each font child becomes one FontFileResourceEntry; other child elements are
			// skipped whole.
			final List<FontFileResourceEntry> fonts = new ArrayList<FontFileResourceEntry>();
			while (parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
				{
					continue;
				}
				
				if (parser.getName().equals("font"))
				{
					array = resources.obtainAttributes(
							Xml.asAttributeSet(parser), 
							Styleable.FONT_FAMILY_FONT);
					
					// Each attribute is read from the higher index when present, otherwise from
					// the lower fallback index; for example weight comes from 8 if set, else from
					// 1, defaulting to 400.
					final int fontWeight = array.getInt(
							array.hasValue(
									8) ? 8 : 1, 400);
					final boolean isItalic = 
							(1 == array.getInt(
									array.hasValue(
											6) ? 6 : 2, 0));
					final int fontTtcIndex = array.getInt(
							array.hasValue(9) ? 9 : 3, 0);
					final String fontVariationSettings = array.getString(
							array.hasValue(
									7) ? 7 : 4);
					// The resource id and the path string both come from the same attribute, so a
					// file reference yields both its id and its string form.
					final int resourceId = array.getResourceId(
							array.hasValue(5) ? 5 : 0, 0);
					final String path = array.getString(
							array.hasValue(5) ? 5 : 0);
					array.recycle();
					while (parser.next() != XmlPullParser.END_TAG)
					{
						skipSubtree(parser);
					}
					
					fonts.add(new FontFileResourceEntry(
							path, 
							fontWeight, 
							isItalic, 
							fontVariationSettings, 
							fontTtcIndex, 
							resourceId));
				}
				
				else
				{
					skipSubtree(parser);
				}
			}
			
			// A font-family with no font children falls through and returns null rather than an
			// empty family.
			if (!fonts.isEmpty())
			{
				return new FontFamilyFiles(
						fonts.toArray(
								new FontFileResourceEntry[fonts.size()]));
			}
		}
		
		else
		{
			skipSubtree(parser);
		}
		
		return null;
	}
	
	/**
	 * Builds the certificate sets for a FontRequest. A certId of 0 or an empty array gives an
	 * empty list. If the first element is a reference, every element is taken as a separate
	 * string-array resource; otherwise the array itself is one string array. Each string is
	 * Base64-decoded into one byte array. Example: an array of two references, each holding three
	 * strings, gives two lists of three byte arrays.
	 */
	public static List<List<byte[]>> readCertificates(
			final Resources resources, 
			final int certId)
	{
		if (certId == 0)
		{
			return Collections.<List<byte[]>>emptyList();
		}
		
		TypedArray array = resources.obtainTypedArray(certId);
		try
		{
			if (array.length() == 0)
			{
				return Collections.<List<byte[]>>emptyList();
			}
			
			List<List<byte[]>> certificates = new ArrayList<List<byte[]>>();
			if (array.getType(0) == TypedValue.TYPE_REFERENCE)
			{
				for (int i = 0; i < array.length(); i++)
				{
					final int certArrId = array.getResourceId(i, 0);
					// Reference slots that resolve to 0 are dropped, so the result can hold fewer
					// sets than the array has elements.
					if (certArrId != 0)
					{
						final String[] item = resources.getStringArray(certArrId);
						final List<byte[]> byteInnerSet = new ArrayList<byte[]>();
						for (String t : item)
						{
							byteInnerSet.add(Base64.decode(t, Base64.DEFAULT));
						}
						
						certificates.add(byteInnerSet);
					}
				}
			}
			
			else
			{
				final String[] item = resources.getStringArray(certId);
				final List<byte[]> byteInnerSet = new ArrayList<byte[]>();
				for (String t : item)
				{
					byteInnerSet.add(Base64.decode(t, Base64.DEFAULT));
				}
				
				certificates.add(byteInnerSet);
			}
			
			return certificates;
		}
		
		finally
		{
			// The TypedArray is recycled on every path, including the early empty-array return and
			// any decode exception.
			array.recycle();
		}
	}
	
	/**
	 * Expects the parser to be on a start tag and counts depth from 1. It returns right after the
	 * matching end tag. Example: positioned on <a> in <a><b/></a>, the events are START b (depth
	 * 2), END b (1), END a (0).
	 */
	private static void skipSubtree(final XmlResourceParser parser) throws 
		IOException, 
		XmlPullParserException
	{
		int depth = 1;
		while (depth > 0)
		{
			int type = parser.next();
			switch (type)
			{
				case XmlPullParser.END_TAG:
				{
					--depth;
					break;
				}
				
				case XmlPullParser.START_TAG:
				{
					++depth;
					break;
				}
			}
		}
	}
}
