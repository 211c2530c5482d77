/*
 * Holds the FontFile entries parsed from a family's font children.
 */
package font;

import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;

public final class FontFamilyFiles implements FamilyResourceEntry
{
	final private FontFileResourceEntry[] fonts;
	
	public FontFamilyFiles(FontFileResourceEntry[] fonts)
	{
		this.fonts = fonts;
	}
	
	public final FontFileResourceEntry[] getFonts()
	{
		return this.fonts;
	}
}
