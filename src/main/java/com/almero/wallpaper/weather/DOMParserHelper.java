package com.almero.wallpaper.weather;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for reading values out of a parsed DOM document.
 */
class DOMParserHelper {
    
    /** 
     * @param dom
     * @param tagName
     * @return first Element with the tag name, or null
     */
	public static Element getFirstElement(Document dom, final String tagName) {
	    Element firstElement = null;
	    
		NodeList itemNodes = dom.getElementsByTagName(tagName);

		// Returns null when the tag is absent or the first match is not an element node.
		if (itemNodes.getLength() >= 1) {
			if (itemNodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
				firstElement = (Element) itemNodes.item(0);
			}
		}
		
		return firstElement;
	}
    
    /** 
     * @param element
     * @param tagName
     * @return text of the first child with the tag name, or an empty string
     */    
    public static String getChildNodeValue(Element element, final String tagName) {
        String returnValue = "";
        
        if(element != null && tagName != null) {
            // This matches descendants at any depth, not only direct children.
            NodeList nodeList = element.getElementsByTagName(tagName);
            if(nodeList != null && nodeList.getLength() > 0) {
                // Only the first child is read. If it is not a text node (for example an element
                // or comment), the result is "".
                Node node = nodeList.item(0).getFirstChild();
                if(node != null && node.getNodeType() == Node.TEXT_NODE) {
                    returnValue = node.getNodeValue();
                }                        
            }
        }
        
        return returnValue;
    }
}
