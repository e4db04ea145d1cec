/*
 * Loads a resource of "name: value" lines into the public values table. Each line is split at its
 * first colon, and the value starts two characters later. Lines are read either as readUTF strings
 * or as byte runs ended by CR. Reading stops at end of stream or at a line starting with endTag.
 * getString and getInt return the key or the default when the key is missing.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceFile
{
    public Hashtable values = new Hashtable();
    public ResourceFile(String fileName, boolean readUTF, String endTag) throws IOException
    {
        load(fileName, readUTF, endTag);
    }
    /**
     * Both a missing key and a non-numeric value give defValue, e.g. "level: x" with default 1
     * returns 1.
     */
    public final int getInt(String name, int defValue)
	{
		String value;
		if ((value = (String) values.get(name)) == null) return defValue;
		int intValue;
		try 
		{
			intValue = Integer.parseInt(value);
		} 
		catch (Exception ex) 
		{
			intValue = defValue;
		}
		return intValue;
	}
	public final String getString(String key)
	{
		String value;
		if ((value = (String) values.get(key)) == null) return key;
		return value;
	}
	private void load(String lang, boolean readUTF, String endTag) throws IOException
	{
		InputStream is = getClass().getResourceAsStream(lang);
		DataInputStream dis = new DataInputStream(is);
		try
		{
			String str;
			// In UTF mode, end of stream ends the loop by throwing EOFException, which the catch
			// below absorbs.
			while ((str = readLine(dis, readUTF)) != null) 
			{
				if (endTag != null && str.startsWith(endTag)) 
				{
					break;
				}
				int n;
				if ((n = str.indexOf(':')) > -1) 
				{
					String name = str.substring(0, n);
					// Math.min keeps a line like "key:" from throwing; it stores an empty value.
					String value = str.substring(Math.min(n + 2, str.length()), str.length());
					values.put(name, value);
				}
			}
		}
		catch (EOFException e) 
		{
		}
		finally
		{
			dis.close();
		}
		System.gc();
	}

	/**
	 * In byte mode, bytes are cast directly to char until '\r', then one more byte (the LF of
	 * CRLF) is dropped, so it suits plain ASCII. It returns null only when end of stream arrives
	 * with nothing read, so a last line without CR is still returned.
	 */
	private static String readLine(DataInputStream dis, boolean readUTF) throws IOException
	{
		if (readUTF)
		{
			return dis.readUTF();
		}
		StringBuffer buf = new StringBuffer();
		try 
		{
			byte b;
			while ((b = dis.readByte()) != '\r')
			{
				buf.append((char) b);
			}
            dis.readByte();
		}
		catch (EOFException e) 
		{
			if (buf.length() == 0) return null;
		}
		return buf.toString();
	}
}
