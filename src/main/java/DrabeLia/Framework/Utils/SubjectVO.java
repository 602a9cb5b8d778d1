package DrabeLia.Framework.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An AR subject: its id, its version and the marker data sets it is made of.
 */
public final class SubjectVO
{
	public String id;

	public String version;

	public List<MarkerVideoVO> files = new ArrayList<MarkerVideoVO>();
}
