/*
 * Converts between XML text and JAXB-annotated objects, building a new JAXBContext for the given
 * class on every call. Both directions report failure by printing the stack trace and returning
 * null, so callers must check for null.
 */
package cn.quasatec.nowechat.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * XML 与对象之间的转换（JAXB）
 */
public final class XMLUtil {

    private XMLUtil() {}

    /**
     * 将 xml 转换为 clazz 的对象
     * @return 转换之后的对象；转换失败时为 null
     */
    public static Object convertXmlStrToObject(Class clazz, String xml) {
        try {
            return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (JAXBException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将对象转换为 UTF-8 的 xml，不带 XML 声明
     * @return xml；obj 为 null 或转换失败时为 null
     */
    public static String convertToXml(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            Marshaller marshaller = JAXBContext.newInstance(obj.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            // JAXB_FRAGMENT leaves out the XML declaration, so the output starts directly with the
            // root element, as in the <xml> replies the tests expect.
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
            StringWriter writer = new StringWriter();
            marshaller.marshal(obj, writer);
            return writer.toString();
        } catch (JAXBException e) {
            e.printStackTrace();
            return null;
        }
    }
}
