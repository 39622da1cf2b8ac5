/*
 * JAXB binds the public fields x and y from child elements of the same names; toString gives the
 * "Point(1, 2)" form the example test expects.
 */
package example.bindings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A small JAXB binding class of the example's object namespace, urn:foo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Point {

   public int x;
   public int y;

   @Override
   public String toString() {
      return "Point(" + x + ", " + y + ")";
   }
}
