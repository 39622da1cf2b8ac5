/*
 * main runs in a fixed order. It starts the framework, refreshes the Blueprint context against its
 * BundleContext, fetches the registry bean and unmarshals one property. It then asks the provider
 * for the class, closes the context and prints the registry again. Printing after the close shows
 * whether the entries were removed, and the framework stops in finally even when a step fails.
 */
package example;

import com.vmware.vise.search.PropertyInfo;
import com.vmware.vise.search.SearchServiceExtensionRegistry;
import com.vmware.vise.search.ValueEx;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.gemini.blueprint.context.support.OsgiBundleXmlApplicationContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the host's part for the library: starts an embedded Apache Felix framework, lets
 * Gemini Blueprint build the bundle context of example/context.xml, whose initializers
 * register an unmarshaller and an object model provider for urn:foo, and unmarshals the first
 * child element of an XML file's root with them.
 *
 * <p>Arguments: the XML file, the property's type, and {@code multi} for a many-valued
 * property.</p>
 */
public final class SearchRegistryExample {

   private static final String NAMESPACE = "urn:foo";

   public static void main(String[] args) throws Exception {
      Map<String, String> config = new HashMap<String, String>();
      config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
      // ONFIRSTINIT wipes target/felix-cache when the framework first initializes, so bundles left
      // by an earlier run are not reused.
      config.put(Constants.FRAMEWORK_STORAGE_CLEAN,
                 Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
      Framework framework =
            ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
      framework.start();
      try {
         OsgiBundleXmlApplicationContext context =
               new OsgiBundleXmlApplicationContext(new String[] {"classpath:example/context.xml"});
         // The bundle context must be set before refresh builds the beans.
         context.setBundleContext(framework.getBundleContext());
         context.refresh();
         SearchServiceExtensionRegistry registry =
               context.getBean("searchReg", SearchServiceExtensionRegistry.class);

         PropertyInfo property =
               new PropertyInfo(args[1], args.length > 2 && "multi".equals(args[2]));
         try (InputStream in = new FileInputStream(args[0])) {
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
            reader.nextTag();
            reader.nextTag();
            // getUnmarshaller returns null when nothing is registered for urn:foo, and this call
            // then throws NullPointerException.
            ValueEx<Object> value =
                  registry.getUnmarshaller(NAMESPACE).getValue(property, reader);
            // A many-valued result arrives as an array and is printed element by element; a single
            // value is wrapped so that the same loop prints it.
            Object[] values = value.getValue() instanceof Object[]
                  ? (Object[]) value.getValue() : new Object[] {value.getValue()};
            for (Object v : values) {
               System.out.println("value: " + v);
            }
            for (Exception e : value.getExceptions()) {
               System.out.println("exception: " + e);
            }
         }
         System.out.println("provider resolves " + args[1] + " to "
               + registry.getProvider(NAMESPACE).getClass(args[1]));

         context.close();
         System.out.println("after close, " + NAMESPACE + " has unmarshaller "
               + registry.getUnmarshaller(NAMESPACE) + " and provider "
               + registry.getProvider(NAMESPACE));
      } finally {
         framework.stop();
         // Waits at most 10000 milliseconds for the framework to stop; the returned event is
         // ignored.
         framework.waitForStop(10000);
      }
   }
}
