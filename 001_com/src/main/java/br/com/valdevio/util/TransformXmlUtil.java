package br.com.valdevio.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

/**
 * Converte os tipos JAXB do MDF-e em texto XML (pedidos) e o texto XML em tipos (respostas).
 */
public class TransformXmlUtil {

    /**
     * XML (UTF-8, sem formatacao) do objeto sob o seu elemento raiz. Um tipo nomeado (TConsStatServ,
     * TEvento, TEnviMDFe...) sai sob o elemento global que a ObjectFactory do seu pacote lhe da.
     */
    public static String marshal(Object objeto) {
        try {
            Object raiz = objeto;
            // A type without @XmlRootElement cannot be marshalled as it is. It has to be wrapped
            // in the JAXBElement its ObjectFactory builds.
            if (!objeto.getClass().isAnnotationPresent(XmlRootElement.class)) {
                Class<?> fabrica = Class.forName(objeto.getClass().getPackage().getName() + ".ObjectFactory");
                for (Method m : fabrica.getMethods()) {
                    // If more than one factory method accepts this type, the last one found wins.
                    if (m.getReturnType() == JAXBElement.class && m.getParameterCount() == 1 && m.getParameterTypes()[0] == objeto.getClass()) {
                        raiz = m.invoke(fabrica.getConstructor().newInstance(), objeto);
                    }
                }
            }
            StringWriter xml = new StringWriter();
            // If no factory method matched, raiz is still the bare object. The marshaller then
            // throws, and the error surfaces as DataBindingException.
            JAXBContext.newInstance(objeto.getClass()).createMarshaller().marshal(raiz, xml);
            return xml.toString();
        } catch (JAXBException | ReflectiveOperationException e) {
            throw new DataBindingException(e);
        }
    }

    /**
     * Objeto do tipo pedido lido do texto XML, qualquer que seja o nome do elemento raiz.
     */
    public static <T> T unmarshal(Class<T> tipo, String xml) throws JAXBException {
        // Passing the declared type binds any root element name to it.
        return JAXBContext.newInstance(tipo).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), tipo).getValue();
    }
}
