/*
 * Round-trips Usuario through XMLSerializer and checks that special characters are escaped in text
 * and attributes. It also shows a field that takes no String being skipped on read, and builds an
 * XmlTag by hand.
 */
package br.lanvevo.xml;

import static org.junit.Assert.assertEquals;

import br.com.lanvevo.argumentarios.domain.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLSerializerTest {

    public static class Safra {
        public int ano;
        public String cultura;
    }

    @Test
    public void writesAnObjectAsXmlAndReadsItBack() {
        Usuario u = new Usuario();
        u.login = "joao.silva";
        u.nome = "João da Silva";
        String xml = XMLSerializer.toXml(u);
        // Null fields are written as empty self-closing tags, in the order login, senha, nome,
        // email.
        assertEquals("<Usuario><login>joao.silva</login><senha/><nome>João da Silva</nome><email/></Usuario>", xml);
        Usuario back = (Usuario) XMLSerializer.fromXml(Usuario.class, xml);
        assertEquals("joao.silva", back.login);
        assertEquals("João da Silva", back.nome);

        u.nome = "Folha Verde <Milho & Soja>";
        // The < and & in the name must be escaped on write and restored on read for the value to
        // come back unchanged.
        back = (Usuario) XMLSerializer.fromXml(Usuario.class, XMLSerializer.toXml(u));
        assertEquals("joao.silva", back.login);
        assertEquals("Folha Verde <Milho & Soja>", back.nome);

        // a field that takes no String is left out, and the tags after it are still read
        Safra safra = (Safra) XMLSerializer.fromXml(Safra.class, "<Safra><ano>2024</ano><cultura>Soja</cultura></Safra>");
        assertEquals(0, safra.ano);
        assertEquals("Soja", safra.cultura);

        XmlTag tag = new XmlTag("produto");
        tag.setAttribute("id", "7");
        tag.addTag("nome", "Escudo");
        assertEquals("<produto id=\"7\"><nome>Escudo</nome></produto>", tag.toXml());
        // toString() is expected to give exactly the output of toXml().
        assertEquals(tag.toXml(), tag.toString());
        tag.setAttribute("marca", "\"A\" & B");
        // The new attribute follows id, with its quotes and ampersand escaped as entities.
        assertEquals("<produto id=\"7\" marca=\"&quot;A&quot; &amp; B\"><nome>Escudo</nome></produto>", tag.toXml());
    }
}
