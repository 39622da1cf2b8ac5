/*
 * Exercises JaxbPropertyUnmarshaller on small XML snippets, each read from the first child of a
 * root element. The cases are primitives, many-valued runs, registered and package-found binding
 * classes, unknown types, handing off to another unmarshaller, references and argument errors.
 * Each test reads the result out of the returned ValueEx, and one also checks where the reader is
 * left.
 */
package com.vmware.vise.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.vmware.vise.search.impl.ObjectReference;

import example.bindings.Point;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class JaxbPropertyUnmarshallerTest {

   /** A reader on the first child element of the document's root. */
   private static XMLStreamReader firstChild(String xml) throws Exception {
      XMLStreamReader reader =
            XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
      // The first nextTag lands on the root's START_ELEMENT and the second on its first child's,
      // skipping any whitespace between them.
      reader.nextTag();
      reader.nextTag();
      return reader;
   }

   @Test
   public void primitiveProperty() throws Exception {
      Object value = JaxbPropertyUnmarshaller.newPrimitiveInstance()
            .getValue(new PropertyInfo("xsd:int", false), firstChild("<r><v>42</v></r>"))
            .getValue();
      assertEquals(Integer.valueOf(42), value);
   }

   @Test
   public void manyValuedPropertyStopsAtAnotherName() throws Exception {
      // The whitespace between the first and second <v> must not end the run; the run ends at <w>,
      // and the reader is left at that element rather than past it.
      XMLStreamReader reader = firstChild("<r><v>1</v>\n  <v>2</v><v>3</v><w>4</w></r>");
      Object value = JaxbPropertyUnmarshaller.newPrimitiveInstance()
            .getValue(new PropertyInfo("xsd:int", true), reader).getValue();
      assertArrayEquals(new Integer[] {1, 2, 3}, (Integer[]) value);
      assertEquals("w", reader.getLocalName());
   }

   @Test
   public void registeredBindingClass() throws Exception {
      JaxbPropertyUnmarshaller unmarshaller = JaxbPropertyUnmarshaller.newPrimitiveInstance();
      unmarshaller.registerJaxbBindingClass("Point", Point.class);
      // The "foo" prefix is dropped, so the registered name "Point" matches "foo:Point".
      Point point = (Point) unmarshaller.getValue(new PropertyInfo("foo:Point", false),
            firstChild("<r><p><x>1</x><y>2</y></p></r>")).getValue();
      assertEquals(1, point.x);
      assertEquals(2, point.y);
   }

   @Test
   public void bindingPackageClassFromTheFirstPackageThatHoldsIt() throws Exception {
      // "no.such.bindings" holds no Point, so the class comes from the second package; x is absent
      // from the XML, keeps its default 0 and is not asserted.
      JaxbPropertyUnmarshaller unmarshaller = JaxbPropertyUnmarshaller.newInstance(
            Arrays.asList("no.such.bindings", "example.bindings"), getClass().getClassLoader());
      Point point = (Point) unmarshaller.getValue(new PropertyInfo("foo:Point", false),
            firstChild("<r><p><y>5</y></p></r>")).getValue();
      assertEquals(5, point.y);
   }

   @Test
   public void unknownTypeGivesElementContent() throws Exception {
      Object value = JaxbPropertyUnmarshaller.newPrimitiveInstance()
            .getValue(new PropertyInfo("foo:Shape", false),
                      firstChild("<r><s>a &amp; <b c=\"1\">x</b> z</s></r>")).getValue();
      // Matches what XmlStreamUtils.getNodeContentFromXmlStream yields for this element: text
      // re-escaped and the child written back with its attribute.
      assertEquals("a &amp; <b c=\"1\">x</b> z", value);
   }

   @Test
   public void defaultUnmarshallerExceptionsComeBack() throws Exception {
      final Exception failure = new Exception("cannot read");
      PropertyUnmarshaller failing = new PropertyUnmarshaller() {
         @Override
         public ValueEx<Object> getValue(PropertyInfo property, XMLStreamReader reader) {
            return new ValueEx<Object>("partial", failure);
         }
      };
      // With a null type, the result is the first constructor argument's: its partial value and
      // its exception come back unchanged.
      ValueEx<Object> value = new JaxbPropertyUnmarshaller(failing, null, null, true)
            .getValue(new PropertyInfo(null, false), firstChild("<r><s>x</s></r>"));
      assertEquals("partial", value.getValue());
      assertEquals(Collections.singletonList(failure), Arrays.asList(value.getExceptions().toArray()));
   }

   @Test
   public void referenceElement() throws Exception {
      ObjectReference reference = (ObjectReference) JaxbPropertyUnmarshaller
            .newPrimitiveInstance().getValue(new PropertyInfo("xsd:string", false),
                  firstChild("<r><owner type=\"Person\">person-7</owner></r>")).getValue();
      assertEquals("Person", reference.getType());
      assertEquals("person-7", reference.getId());
   }

   @Test
   public void errorPaths() throws Exception {
      final JaxbPropertyUnmarshaller unmarshaller = JaxbPropertyUnmarshaller.newPrimitiveInstance();
      final XMLStreamReader reader = firstChild("<r><v>1</v></r>");
      // Moves the reader off the START_ELEMENT onto the text "1", which getValue is expected to
      // reject with IllegalStateException.
      reader.next();
      assertThrows(IllegalStateException.class,
            () -> unmarshaller.getValue(new PropertyInfo("xsd:int", false), reader));
      assertThrows(IllegalArgumentException.class, () -> unmarshaller.getValue(null, reader));
      assertThrows(IllegalArgumentException.class,
            () -> JaxbPropertyUnmarshaller.newInstance(null, getClass().getClassLoader()));
      // A null first argument is rejected even when a package list is given.
      assertThrows(IllegalArgumentException.class,
            () -> new JaxbPropertyUnmarshaller(null, Arrays.asList("example.bindings"), null, true));
   }
}
