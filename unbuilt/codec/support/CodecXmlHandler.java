/*
 * SAX handler that scans a media codec configuration XML for codecs declaring tunneled playback.
 * startElement keeps the name and type attributes of the latest MediaCodec element in public
 * fields. Each later Feature element named tunneled-playback then appends a line about that codec
 * to the JSONArray held in report.target. The handler relies on Feature elements following their
 * MediaCodec element, because the fields are never cleared when an element ends.
 */
package codec.support;

import com.obrevo.utils.log.WLLog;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import video.playback.createPartFile;

public final class CodecXmlHandler extends DefaultHandler {
    /**
     * These stay empty until the first MediaCodec element is seen, so a Feature that comes before
     * any MediaCodec is reported with an empty name and type.
     */
    public String codecName = "";
    public String codecType = "";
    public final video.playback.DecryptingCallback report;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (qName.equals("MediaCodec")) {
            int len = attributes.getLength();
            for (int i = 0; i < len; i++) {
                String attrName = attributes.getQName(i);
                String attrValue = attributes.getValue(attrName);
                if (attrName.equals("name")) {
                    this.codecName = attrValue;
                } else if (attrName.equals("type")) {
                    this.codecType = attrValue;
                }
            }
        } else if (qName.equals("Feature")) {
            int len2 = attributes.getLength();
            for (int i2 = 0; i2 < len2; i2++) {
                String attrName = attributes.getQName(i2);
                String attrValue = attributes.getValue(attrName);
                if (attrName.equals("name") && attrValue.equals("tunneled-playback")) {
                    WLLog.debug_d(DecodeUtils.logTag, "xyz Feature attributes =  , qName1=" + attrName + ", value =" + attrValue);
                    // For example, after <MediaCodec name="c2.x" type="video/avc">, a matching
                    // Feature appends "name: c2.x, type: video/avc, support:tunneled-playback".
                    String str = "name: " + this.codecName + ", type: " + this.codecType + ", support:" + attrValue;
                    ((JSONArray) this.report.target).put(str);
                }
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    public CodecXmlHandler(video.playback.DecryptingCallback report) {
        this.report = report;
    }
}
