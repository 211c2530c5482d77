/*
 * Immutable holder for a provider-backed font family: the FontRequest built from the family's
 * authority, package, query and certificates, together with the ttc index, weight and variation
 * settings read from the same font-family element.
 */
package font;

import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.provider.FontRequest;

public final class FontProviderResult implements FamilyResourceEntry
{
	final private FontRequest request;
	final private int ttcIndex;
	final private int weight;
	final private String variationSettings;
	
	public FontProviderResult(FontRequest request, int ttcIndex, int weight, String variationSettings)
	{
		this.request = request;
		this.ttcIndex = ttcIndex;
		this.weight = weight;
		this.variationSettings = variationSettings;
	}

	public final int getTtcIndex()
	{
		return this.ttcIndex;
	}
	
	public final FontRequest getRequest()
	{
		return this.request;
	}
	
	public final String getVariationSettings()
	{
		return this.variationSettings;
	}

	public final int getWeight()
	{
		return this.weight;
	}
}
