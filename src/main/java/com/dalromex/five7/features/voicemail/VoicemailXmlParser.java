/*
 * Turns a voicemail listing XML string into VoicemailMessage objects collected in one list.
 * parseVoicemails unescapes the string, parses it with DOM, then reads each element under the root
 * as one message, copying known child fields by case-insensitive name. It returns true once a
 * document was parsed, even when no messages were found, and false when parsing failed. Each call
 * appends to the same list, so getVoicemails returns the messages from every call so far.
 */
package com.dalromex.five7.features.voicemail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.jalvatra.util.Logger;

import org.apache.commons.lang.StringEscapeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VoicemailXmlParser {
	private ArrayList voicemails;
	
	public VoicemailXmlParser() {
		voicemails = new ArrayList();
	}
	
	public Boolean parseVoicemails(String message) {
		
		Boolean parsed = false;

		// The whole payload is unescaped first, so entity-escaped markup such as &lt;id&gt;
		// becomes real tags before parsing.
		message = StringEscapeUtils.unescapeXml(message);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
        try {
                // Rejects any DOCTYPE declaration; a parser that doesn't know the feature throws,
                // and parsing then goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
                // feature not supported by this parser
        }
        Document dom = null;
        DocumentBuilder builder = null; 
        try {
                builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
                e.printStackTrace();
        }
        
        InputStream is = null;
        try {
                is = new ByteArrayInputStream(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
        }
        

        try {
                // SAX or I/O errors are printed and leave dom null, which makes the method return
                // false.
                dom = builder.parse(is);
        } catch (SAXException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
        if (dom != null) {
        	// The first child of the document is taken as the root whose children are the
        	// messages.
        	Node parentNode = dom.getChildNodes().item(0);
        	Logger.debug("Parent node to: " + parentNode.getNodeName());
        	NodeList voicemailsList = parentNode.getChildNodes();
        	dom.getElementsByTagName("voicemail_message").getLength();
        	// Every child element yields a VoicemailMessage; whitespace text between elements is
        	// skipped.
        	for(int i=0; i < voicemailsList.getLength(); i++) {
        		
                Node voicemailNode = voicemailsList.item(i);
                if (voicemailNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                NodeList fields = voicemailNode.getChildNodes();
                VoicemailMessage vm = new VoicemailMessage(this);
                // Fields are matched by node name; unknown names and fields without content are
                // ignored, so those members keep the constructor defaults of empty strings and 0.
                for(int j=0; j < fields.getLength(); j++) {
                        Node field = fields.item(j);
                        String fieldName = field.getNodeName();
                        if(field.getFirstChild() != null) {
	                        if(fieldName.equalsIgnoreCase("id")){
	                                vm.messageId = new String(field.getFirstChild().getNodeValue());                       
	                        }
                        	else if(fieldName.equalsIgnoreCase("caller_ani")) {
                                vm.callerAni = new String(field.getFirstChild().getNodeValue());                       
                        	}
                        	else if(fieldName.equalsIgnoreCase("display_name")) {
                        		vm.displayName = new String(field.getFirstChild().getNodeValue());
                        	}
                        	else if(fieldName.equalsIgnoreCase("message_type")) {
                        		// A non-numeric value here throws NumberFormatException out of the
                        		// method; the same holds for duration.
                        		vm.messageType = new Integer(field.getFirstChild().getNodeValue());
                        	}
                        	else if(fieldName.equalsIgnoreCase("message_start")) {
                        		vm.startTime = new String(field.getFirstChild().getNodeValue());
                        	}
                        	else if(fieldName.equalsIgnoreCase("duration")) {
                        		vm.duration = new Integer(field.getFirstChild().getNodeValue());
                        	}
                        }
                }
                
                // Added even when no known field was present, giving a message with only default
                // values.
                voicemails.add(vm);
               
        	}  
            parsed = true;
        }
        else {
        	Logger.debug("Dom is null, exiting");
        }
        return parsed;	
	}
	

	public ArrayList getVoicemails() {
		return voicemails;
	}

}
