package DrabeLia.Framework.Utils;

import org.json.JSONException;

/**
 * Takes a JSON text and reads what it needs from it.
 */
public interface JsonConsumer
{
	void accept(String json) throws JSONException;
}
