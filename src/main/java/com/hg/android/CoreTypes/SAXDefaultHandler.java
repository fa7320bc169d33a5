/*
 * Turns SAX events for a property-list document into NSDictionary contents through a stack whose
 * top is the dictionary being filled. startElement resets the collected text and opens
 * dictionaries or arrays, characters appends text, and endElement turns each finished element into
 * a key, a typed value or a completed child dictionary.
 */
package com.hg.android.CoreTypes;

import java.io.StringReader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

class SAXDefaultHandler extends DefaultHandler
{
	String charData;
	Stack<NSDictionary> mObjects;
	
	public SAXDefaultHandler(NSDictionary resultDictionary)
	{
		mObjects = new Stack<NSDictionary>();
		mObjects.push(resultDictionary);
	}
	
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader("")); // the plist DTD is not fetched, as on a device
	}
	
	public void characters(char[] ch, int start, int length) 
	{
		// One text node may arrive over several calls, so pieces are appended.
		charData += new String(ch, start, length); 
	}      
	
	public void endElement(String namespaceURI, String localName, String qName) 
	{
		if (localName.length() == 0) localName = qName; // a parser without namespace processing leaves localName empty
		if (localName.equalsIgnoreCase("dict"))
		{
			NSDictionary pop = mObjects.pop();
			
			if (!mObjects.isEmpty())
			{
				// The child is stored under the parent's current key, or appended if the parent
				// has an array open.
				mObjects.peek().addData(pop);			
			}
		}
		else if (localName.equalsIgnoreCase("key"))
		{
			mObjects.peek().addKey(charData);			
		}
		else if (localName.equalsIgnoreCase("array"))
		{
			mObjects.peek().closeArray();
		}
		else if (localName.equalsIgnoreCase("true"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(true);
			}
		}
		else if (localName.equalsIgnoreCase("false"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(false);
			}
		}
		else if (localName.equalsIgnoreCase("integer"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(Integer.parseInt(charData));
			}
		}
		else if (localName.equalsIgnoreCase("real"))
		{
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(Float.parseFloat(charData));
			}
		}
		else
		{
			// Once the root dict is popped the stack is empty, so the closing plist element is
			// dropped here.
			if (!mObjects.isEmpty())
			{
				mObjects.peek().addData(charData);
			}
		}				
	}
	
	@SuppressWarnings("unused")
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) 
	{
		if (localName.length() == 0) localName = qName; // a parser without namespace processing leaves localName empty
		charData = "";
		
		if (localName.equalsIgnoreCase("dict"))
		{
			NSDictionary theParent = mObjects.peek().addDictionary();

			// Only the root gets back the instance already on top, so it is not pushed twice; each
			// nested dictionary is new and is pushed.
			if (mObjects.empty() || (theParent != mObjects.peek()))
			{
				mObjects.push(theParent);			
			}
		}
		else if (localName.equalsIgnoreCase("key"))
		{						
		}
		else if (localName.equalsIgnoreCase("array"))
		{
			mObjects.peek().addArray();
		}
	}		
}
