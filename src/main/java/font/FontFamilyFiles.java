/*
 * Holds the FontFile entries parsed from a family's font children.
 */
package font;

public final class FontFamilyFiles implements FontFamilyResult
{
	final private FontFile[] fonts;
	
	public FontFamilyFiles(FontFile[] fonts)
	{
		this.fonts = fonts;
	}
	
	public final FontFile[] getFonts()
	{
		return this.fonts;
	}
}
