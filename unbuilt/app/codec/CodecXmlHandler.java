/*
 * Reads codec XML with SAX. Each MediaCodec start tag stores its name and type attributes. Each
 * Feature tag named tunneled-playback then appends a text line for the latest stored codec to the
 * sink's features array. Because the stored pair carries over between elements, each feature is
 * reported against the most recent MediaCodec in document order.
 */
package app.codec;

import com.obrevo.utils.log.WLLog;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class CodecXmlHandler extends DefaultHandler {
    /**
     * These stay empty until the first MediaCodec tag, so a Feature before any codec is reported
     * with an empty name and type.
     */
    public String codecName = "";
    public String codecType = "";

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        int attibuteLen;
        int i;
        String qName1;
        String value;
        if (qName.equals("MediaCodec")) {
            attibuteLen = attributes.getLength();
            for (i = 0; i < attibuteLen; i++) {
                qName1 = attributes.getQName(i);
                value = attributes.getValue(qName1);
                if (qName1.equals("name")) {
                    this.codecName = value;
                } else if (qName1.equals("type")) {
                    this.codecType = value;
                }
            }
        } else if (qName.equals("Feature")) {
            attibuteLen = attributes.getLength();
            for (i = 0; i < attibuteLen; i++) {
                qName1 = attributes.getQName(i);
                value = attributes.getValue(qName1);
                if (qName1.equals("name") && value.equals("tunneled-playback")) {
                    WLLog.debug_d(CodecUtils.logTag, "abc Feature attributes =  , qName1=" + qName1 + ", value =" + value);
                    // For example, name "c2.x" and type "video/avc" give "name: c2.x, type:
                    // video/avc, support:tunneled-playback".
                    String text = "name: " + this.codecName + ", type: " + this.codecType + ", support:" + value;
                    ((JSONArray) this.sink.features).put(text);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Nothing is reset on close, so the codec fields keep their values after the MediaCodec
        // element ends.
        super.endElement(uri, localName, qName);
    }

    public final CodecFeatureReader.CodecReportSink sink;

    public CodecXmlHandler(CodecFeatureReader.CodecReportSink sink) {
        this.sink = sink;
    }
}
