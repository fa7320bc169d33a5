/*
 * Holds string-keyed values in a Hashtable and converts them to and from an XML property-list
 * form. The static loaders start from an instance with no table and let SAXDefaultHandler call
 * addDictionary, addKey, addArray, addData and closeArray as elements arrive. writeToFile walks
 * the table back out through writeDictionary and writeDictValue, which share the tabString indent.
 * Typed getters parse the value's text, so a value read back as a String still converts.
 */
package com.hg.android.CoreTypes;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class NSDictionary 
{
	/**
	 * Null only from NSDictionary(null) until the root dict element makes addDictionary create it;
	 * Hashtable rejects null keys and values with NullPointerException.
	 */
	Hashtable<String, Object> mData;
	/**
	 * One tab per open dict or array; it belongs to the instance being written, so nested
	 * dictionaries are indented with the outer instance's value.
	 */
	private String tabString;
	private String currentKey;
	/**
	 * While non-null, addData appends here instead of storing under currentKey.
	 */
	private ArrayList<Object> currentArray;
	
	/**
	 * The stream is closed in every case, and null is returned if parsing throws, for example on
	 * non-numeric text in an integer element.
	 */
	public static NSDictionary dictionaryWithInputStream(Context context, InputStream inStream)
	{
		// no table yet: the root <dict> element takes this instance over (see addDictionary)
		NSDictionary result = new NSDictionary(null);

		try
		{
			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
		        SAXParser parser = factory.newSAXParser();
				parser.parse(inStream, new SAXDefaultHandler(result));
			}
			catch (Exception e)
			{
				Log.e("Dict", "Error", e);
				return null;
			}
		}
		catch (Exception e)
		{
			Log.e("Util", "dictionaryWithInputStream() failed!", e);
			return null;
		}
		finally
		{
			try
			{
				inStream.close();
			} 
			catch (Exception e) { /* ignore */ }
		}
		
		return result;
	}
	
	public static NSDictionary dictionaryWithContentsOfFile(Context context, String fileName)
	{
		NSDictionary result = new NSDictionary(null);
		InputStream inStream = null;

		try
		{
			// A missing file lands in the outer catch and yields null; the close below then meets
			// a null stream, which its catch absorbs.
			inStream = context.openFileInput(fileName);
	        
			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
		        SAXParser parser = factory.newSAXParser();
				parser.parse(inStream, new SAXDefaultHandler(result));
			}
			catch (Exception e)
			{
				Log.e("Dict", "Error", e);
				return null;
			}
		}
		catch (Exception e)
		{
			Log.e("Util", "dictionaryWithContentsOfFile() failed for file: " + fileName, e);
			return null;
		}
		finally
		{
			try
			{
				inStream.close();
			} 
			catch (Exception e) { /* ignore */ }
		}
		
		return result;
	}
	
	public static NSDictionary dictionaryWithContentsOfFile(Context context, int id)
	{
		NSDictionary result = new NSDictionary(null);
		// A parse failure here is only logged and the instance is still returned, so its table may
		// be null or partly filled.
		InputStream is = context.getResources().openRawResource(id);
		
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
	        SAXParser parser = factory.newSAXParser();
			parser.parse(is, new SAXDefaultHandler(result));
		}
		catch (Exception e)
		{
			Log.e("Dict", "Error", e);
		}
		
		return result;
	}
	
	public static NSDictionary dictionaryWithAsset(Context context, String fileName)
	{
		NSDictionary result = new NSDictionary(null);
		InputStream is = null;
		
		try
		{
			is = context.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
	        
			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
		        SAXParser parser = factory.newSAXParser();
				parser.parse(is, new SAXDefaultHandler(result));
			}
			catch (Exception e)
			{
				Log.e("Dict", "Error", e);
				return null;
			}
		}
		catch (Exception e)
		{
			Log.e("Util", "dictionaryWithContentsOfFile() failed for file: " + fileName, e);
			return null;
		}
		finally
		{
			try
			{			
				is.close();
			}
			catch (Exception e) { /* ignore */ }
		}
		
		return result;
	}
	
	/**
	 * Picks the element by runtime type. A Long is written as a date element, which the handler
	 * reads back as a String that getLongValue still parses. Unknown types fall back to toString.
	 */
	private void writeDictValue(Object obj, PrintStream ps)
	{
		if (obj instanceof NSDictionary)
		{
			writeDictionary((NSDictionary)obj, ps);
		}
		else if (obj instanceof ArrayList)
		{
			@SuppressWarnings("unchecked")
			ArrayList<Object> values = (ArrayList<Object>)obj;
			
			ps.println(tabString + "<array>");
			tabString += "\t";
			
			for(Object val : values)
			{
				if (val instanceof NSDictionary)
				{
					writeDictionary((NSDictionary) val, ps);					
				}
				else
				{
					writeDictValue(val, ps);
				}
			}
			
			// Removes exactly one tab, undoing the += above.
			tabString = tabString.substring(1);				
			ps.println(tabString + "</array>");
		}
		else if (obj instanceof String)
		{
			// The text is escaped so that a value containing '<' or '&' still yields XML the
			// parser can read back.
			ps.println(tabString + "<string>" + escapeXml((String)obj) + "</string>");
		}
		else if (obj instanceof Integer)
		{
			ps.println(tabString + "<integer>" + 
					((Integer)obj).intValue() + "</integer>");
		}
		else if (obj instanceof Float)
		{
			ps.println(tabString + "<real>" + 
					((Float)obj).floatValue() + "</real>");
		}
		else if (obj instanceof Long)
		{
			ps.println(tabString + "<date>" + 
					((Long)obj).longValue() + "</date>");
		}
		else if (obj instanceof Boolean)
		{
			if (((Boolean)obj).booleanValue() == true)
			{
				ps.println(tabString + "<true/>");
			}
			else
			{
				ps.println(tabString + "<false/>");				
			}
		}
		else
		{
			ps.println(tabString + "<value>" + obj + "</value>");
		}
	}
	
	private void writeDictionary(NSDictionary dict, PrintStream ps)
	{
		ps.println(tabString + "<dict>");
		tabString += "\t";

		// Key order follows Hashtable iteration, not insertion order.
		for (String key : dict.getKeys())
		{
			ps.println(tabString + "<key>" + escapeXml(key) + "</key>");

			Object obj = dict.objectForKey(key);
			
			writeDictValue(obj, ps);
		}
		
		tabString = tabString.substring(1);		
		ps.println(tabString + "</dict>");
	}	
	
	/**
	 * & goes first so the entities inserted after it are not escaped again: "a<b" becomes
	 * "a&lt;b", while escaping < first would end as "a&amp;lt;b".
	 */
	private static String escapeXml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public NSDictionary()
	{
		mData = new Hashtable<String, Object>();
	}
	
	public NSDictionary(Hashtable<String, Object> data)
	{
		mData = data;
	}
	
	public void addArray()
	{
		currentArray = new ArrayList<Object>();
	}
	
	/**
	 * A value arriving before any key or array reaches put with a null key and throws
	 * NullPointerException.
	 */
	public void addData(Object data)
	{
		if (currentArray != null)
		{
			currentArray.add(data);
		}
		else
		{
			mData.put(currentKey, data);
		}
	}
	
	/**
	 * Returns this while the table is still null, which is how the root dict fills the loader's
	 * instance. Later calls return a separate dictionary, which the handler pushes and then adds
	 * here through addData.
	 */
	public NSDictionary addDictionary()
	{
		if (mData == null)
		{
			mData = new Hashtable<String, Object>();
			return this;
		}

		return new NSDictionary();
	}
		
	@SuppressWarnings("unchecked")
	public void setObject(String aKey, Object anObject)
	{
		mData.put(aKey, anObject);
	}
	
	public void addKey(String aKey)
	{
		currentKey = aKey;
	}
	
	/**
	 * Stores the list under the key read before the array began, then clears currentArray so later
	 * values go back to the table.
	 */
	public void closeArray()
	{
		mData.put(currentKey, currentArray);
		currentArray = null;
	}
	
	/**
	 * A missing key gives false; otherwise the result is true only for the text "true" in any
	 * case, so a stored Integer 1 gives false.
	 */
	public boolean getBooleanValue(String aKey)
	{
		boolean result = false;
		
		Object obj = objectForKey(aKey);
		if (obj != null)
		{
			result = Boolean.parseBoolean(obj.toString());
		}

		return result;
	}
	
	public float getFloatValue(String aKey)
	{
		float result = 0.0f;
		
		Object obj = objectForKey(aKey);
		if (obj != null)
		{
			result = Float.parseFloat(obj.toString());			
		}

		return result;		
	}
	
	/**
	 * A missing key gives 0; non-integer text such as "1.5" throws NumberFormatException.
	 */
	public int getIntValue(String aKey)
	{
		int result = 0;
		
		Object obj = objectForKey(aKey);
		if (obj != null)
		{
			result = Integer.parseInt(obj.toString());			
		}

		return result;
	}
	
	public Set<String> getKeys() 
	{
		return mData.keySet();
	}
	
	public long getLongValue(String aKey)
	{
		long result = 0;
		
		Object obj = objectForKey(aKey);
		if (obj != null)
		{
			result = Long.parseLong(obj.toString());			
		}

		return result;
	}
	
	public String getStringValue(String aKey)
	{
		String result = null;
		
		Object obj = objectForKey(aKey);
		if (obj != null)
		{
			result = obj.toString();			
		}

		return result;		
	}
	
	public Object objectForKey(String aKey)
	{
		@SuppressWarnings("unchecked")
		Object obj = mData.get(aKey);
		
		return obj;
	}
	
	/**
	 * Null for a missing key and for a value of another type alike, since isInstance is false for
	 * null.
	 */
	public <T> T objectForKey(Class<T> theClass, String aKey)
	{
		Object obj = objectForKey(aKey);
		if (!theClass.isInstance(obj))
		{
			obj = null;
		}

		@SuppressWarnings("unchecked")
		T result = (T)obj;
		
		return result;
	}
	
	/**
	 * Copies references and overwrites keys already present.
	 */
	public void addEntriesFromDictionary(NSDictionary otherDictionary)
	{
		for (String key : otherDictionary.getKeys())
		{
			setObject(key, otherDictionary.objectForKey(key));			
		}		
	}
	
	public boolean hasKey(String aKey)
	{
		return mData.containsKey(aKey);
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file. Being synchronized keeps two writes on one instance
	 * from interleaving their use of tabString. Failures are printed and not reported to the
	 * caller.
	 */
	public synchronized void writeToFile(Context context, String fileName)
	{
		FileOutputStream fos = null;
		
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			PrintStream ps = new PrintStream(fos);

			tabString = "";
			writeDictionary(this, ps);
			
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
