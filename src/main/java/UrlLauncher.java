/*
 * Wraps MIDlet.platformRequest to open a URL, printing instead of throwing any failure;
 * isSupported always returns true.
 */
import javax.microedition.midlet.MIDlet;

public class UrlLauncher
{
	public static void openUrl(MIDlet midlet, String url)
	{
		try
		{
			midlet.platformRequest(url);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static boolean isSupported()
	{
		return true;
	}
}
