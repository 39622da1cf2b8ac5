/*
 * Runs SearchRegistryExample.main with System.out redirected into a buffer, then compares the
 * printed lines with the expected ones.
 */
package example;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs the example in its host: both initializers register for urn:foo when Blueprint hands
 * them the Felix framework's BundleContext, resolve the binding package through the bundle's
 * class loader, and unregister when the context closes.
 */
public class SearchRegistryExampleTest {

   @Test
   public void initializersRegisterUntilTheContextCloses() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream stdout = System.out;
      // Autoflush is on, and the original stream is restored in finally so a failing run does not
      // leave output captured.
      System.setOut(new PrintStream(out, true));
      try {
         SearchRegistryExample.main(new String[] {
               "src/test/resources/example/points.xml", "foo:Point", "multi"});
      } finally {
         System.setOut(stdout);
      }
      List<String> expected = Arrays.asList(
            "value: Point(1, 2)",
            "value: Point(3, 4)",
            "value: Point(5, 6)",
            "provider resolves foo:Point to class example.bindings.Point",
            "after close, urn:foo has unmarshaller null and provider null");
      // trim drops the final newline and \R splits on any line ending; since no "exception:" line
      // is expected, the unmarshaller must report no exceptions.
      assertEquals(expected, Arrays.asList(out.toString().trim().split("\\R")));
   }
}
