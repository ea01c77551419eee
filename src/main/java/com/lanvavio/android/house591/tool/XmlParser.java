/*
 * Turns XML made of data, filter and title elements into two maps per filter: "data" maps each
 * title's value to its text, and "order" maps its order to its value. Both public overloads feed
 * one pull-parser loop that closes the stream when it ends. The result gets its two entries only
 * when a closing data tag is reached. Errors are printed, and whatever has been built is returned,
 * possibly empty. For example, a filter with key "region" and a title with order 1, value 5 and
 * text X gives data {region:{5:X}} and order {region:{1:5}}.
 */
package com.lanvavio.android.house591.tool;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
	/**
	 * Converts the string to UTF-8 bytes and parses them like a stream.
	 */
	public static HashMap<String, HashMap<String, HashMap<String,String>>> parser(String xmlParserStr){
		InputStream inputStream = string2inputStream(xmlParserStr);
		return xmlParserByInputStream(inputStream);
	}
	
	public static HashMap<String, HashMap<String, HashMap<String,String>>> parser(InputStream xmlIS){
		return xmlParserByInputStream(xmlIS);
	}
	
	/***
	 * string to inputStream
	 * @param inStr
	 */
	private static InputStream string2inputStream(String inStr){ 
		 // Stays null only if UTF-8 were unsupported, which the Java platform rules out.
		 ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(inStr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	/**
	  * XML parse
	  *
	  * @param inputstream
	  */
	private static HashMap<String, HashMap<String, HashMap<String,String>>> xmlParserByInputStream(InputStream inputstream) {

	HashMap<String, HashMap<String, HashMap<String,String>>> result = new HashMap<String, HashMap<String, HashMap<String,String>>>(); // return
	try {
	String lastData = null;
	HashMap<String, String> ordertmp = new HashMap<String, String>(); // order -> value of the current filter
	HashMap<String, String> filtertmp = new HashMap<String, String>(); // value -> title of the current filter

	HashMap<String, HashMap<String, String>> data = new HashMap<String, HashMap<String, String>>();  // filter key -> value/title map
	HashMap<String, HashMap<String, String>> order = new HashMap<String, HashMap<String, String>>(); // filter key -> order/value map

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputstream, "utf-8");
		int type = parser.getEventType();// get type and loop

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName(); // get tag

					if ("data".equals(tagName)) {
						ordertmp = new HashMap<String, String>();
						filtertmp = new HashMap<String, String>();

					} else if ("filter".equals(tagName)) { // first attribute is the filter key
						// The key is taken from the first attribute by position, whatever its
						// name.
						lastData = parser.getAttributeValue(0);
						filtertmp = new HashMap<String, String>();
						ordertmp = new HashMap<String, String>();

					} else if ("title".equals(tagName)) { // archive title & value
						String oid = parser.getAttributeValue(null, "order") ;
						String fid = parser.getAttributeValue(null, "value") ;
						// Titles without an order attribute are keyed by their value in the order
						// map.
						if ( oid == null ) {
							oid = fid;
						}
						// nextText moves the parser to the title's end tag, which the END_TAG
						// branch then ignores.
						String title = parser.nextText();
						filtertmp.put(fid,title);
						ordertmp.put(oid, fid);
						
					}
					break;
				case XmlPullParser.END_TAG:

					// Filters whose key attribute is empty are not stored; a repeated key replaces
					// the earlier one.
					if ( "filter".equals(parser.getName()) && lastData.length() > 0) {
						data.put(lastData, filtertmp);
						order.put(lastData, ordertmp);
					}
					if ("data".equals(parser.getName())) {
						result.put("data",data);
						result.put("order",order);
					}
					break;
				
				default:
					break;
			}
			type = parser.next();
		}
		
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(inputstream!=null){
				try{
					inputstream.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
