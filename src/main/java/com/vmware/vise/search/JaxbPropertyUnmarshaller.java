package com.vmware.vise.search;

import com.vmware.vise.core.model.optional;
import com.vmware.vise.search.impl.TypeRefUtils;
import com.vmware.vise.search.impl.UnmarshallingUtil;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.util.reflection.ClassDirectory;
import com.vmware.vise.util.xml.NamespaceUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * PropertyUnmarshaller implementation that understands Java XML Binding (JAXB) types
 *
 * <p>Class supports handling any primitive types (except byte[]), any complex types that
 * are defined via {@link #registerJaxbBindingClass(String, Class)} and any
 * unknown complex types. Values will be unmarshalled as a single object unless
 * {@link PropertyInfo#isMultiCardinality()} returns true, in which case they are
 * returned as an array.</p>
 *
 * <p>Unknown complex types will be unmarshalled into objects by delegating to
 * this unmarshaller's default instance of {@link PropertyUnmarshaller}.</p>
 */
public final class JaxbPropertyUnmarshaller implements PropertyUnmarshaller
{
   private final PropertyUnmarshaller _defaultUnmarshaller;
   private final ClassDirectory _packageBindingsDirectory;
   /**
    * Passed to ClassDirectory as its cache size.
    */
   private static final int PACKAGE_BINDINGS_CACHE_SIZE = 100;

   /**
    * Registry of classes that represent JAXB binding type.
    * Mapping is based on type's XML name that has no namespace prefix.
    */
   private final ConcurrentMap<String, Class<?>> _classByXmlType = new ConcurrentHashMap<String, Class<?>>();

   /**
    * Create a JaxbPropertyUnmarshaller that uses an optional new defaultUnmarshaller, an
    * optional list of packageNames that contain binding classes with the associated classLoader
    * and an optional flag that indicates whether primitive types should be registered.
    *
    * @param defaultUnmarshaller may be null to use the {@link PassthroughPropertyUnmarshaller}
    * @param packageNames may be null if no jaxb binding packages will be searched
    * @param classLoader may be null if packageNames is null, a non-null value is required
    * @throws java.lang.IllegalArgumentException if packageNames is non-empty and classLoader is null
    * @param registerPrimitiveTypes boolean determines whether primitive types are registered by default
    */
   public JaxbPropertyUnmarshaller(@optional final PropertyUnmarshaller defaultUnmarshaller,
                                   @optional final Collection<String> packageNames,
                                   @optional ClassLoader classLoader,
                                   boolean registerPrimitiveTypes)
   {
      if (defaultUnmarshaller != null){
         _defaultUnmarshaller = defaultUnmarshaller;
      }
      else{
         _defaultUnmarshaller = new PassthroughPropertyUnmarshaller();
      }
      ClassDirectory cd = null;
      // A null or empty package list leaves no directory, so only types in _classByXmlType resolve
      // to a class. The classLoader is required only when packages are given.
      if (packageNames != null && !packageNames.isEmpty()) {
         if (classLoader == null) {
            throw new IllegalArgumentException("Need a classLoader for binding packages");
         }
         cd = new ClassDirectory(packageNames, classLoader, PACKAGE_BINDINGS_CACHE_SIZE);
      }
      _packageBindingsDirectory = cd;


      // Keys are unqualified type names, matching the lookup key built in getPropertyType.
      if(registerPrimitiveTypes) {
         // register default XML/JAXB types
         _classByXmlType.put(TypeRefUtils.BYTE_TYPEREF.getName(), Byte.class);
         _classByXmlType.put(TypeRefUtils.SHORT_TYPEREF.getName(), Short.class);
         _classByXmlType.put(TypeRefUtils.INT_TYPEREF.getName(), Integer.class);
         _classByXmlType.put(TypeRefUtils.LONG_TYPEREF.getName(), Long.class);
         _classByXmlType.put(TypeRefUtils.FLOAT_TYPEREF.getName(), Float.class);
         _classByXmlType.put(TypeRefUtils.DOUBLE_TYPEREF.getName(), Double.class);
         _classByXmlType.put(TypeRefUtils.BOOLEAN_TYPEREF.getName(), Boolean.class);
         _classByXmlType.put(TypeRefUtils.STRING_TYPEREF.getName(), String.class);
         _classByXmlType.put(TypeRefUtils.DATETIME_TYPEREF.getName(), Date.class);
      }
   }

   /**
    * Creates a newInstance of JaxbPropertyUnmarshaller that registers primitive types by default
    *
    * @param packageNames
    * @param classLoader
    * @return JaxbPropertyUnmarshaller
    */
   public static JaxbPropertyUnmarshaller newInstance(final Collection<String> packageNames,
                                                      final ClassLoader classLoader){
      // Stricter than the constructor: both arguments must be non-null even when packageNames is
      // empty.
      ValidationUtil.paramsNotNull(packageNames, classLoader);
      return new JaxbPropertyUnmarshaller(null, packageNames, classLoader, true);
   }

   /**
    * Creates a newInstance of JaxbPropertyUnmarshaller that registers primitive types by default
    *
    * @return JaxbPropertyUnmarshaller
    */
   public static JaxbPropertyUnmarshaller newPrimitiveInstance(){
      // The constructor accepts a null classLoader because an empty package list skips the
      // classLoader check.
      return new JaxbPropertyUnmarshaller(null, Collections.<String>emptyList(), null, true);
   }

   /**
    * Register an XML/JAXB type to be unmarshalled using the {@link javax.xml.bind.Unmarshaller}.
    * <p>Typically only generated XML bindings classes should be registered. Manually
    * written or manually modified types may not unmarshall properly.
    * <p>For each registered {@link Class} expected type that is passed to
    * {@link #getValue(PropertyInfo, XMLStreamReader)} the passed in reader must be
    * positioned at the element that represents the desired registered type.
    * @param xmlTypeId identifier that represents the type, not null
    * @param clazz JAXB registered {@link Class}, not null
    */
   public void registerJaxbBindingClass(String xmlTypeId, Class<?> clazz){
      ValidationUtil.paramsNotNull(xmlTypeId, clazz);
      // Replaces any earlier class for the same id, including the default primitive ones. The id
      // must be unqualified, because getPropertyType strips the namespace prefix before looking it
      // up.
      _classByXmlType.put(xmlTypeId, clazz);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ValueEx<Object> getValue(final PropertyInfo property,
                                   final XMLStreamReader reader) throws XMLStreamException {

      ValidationUtil.paramsNotNull(property, reader);
      if (reader.getEventType() != XMLStreamConstants.START_ELEMENT) {
         throw new IllegalStateException("XMLStreamReader must be at start of element.");
      }

      Class<?> clazz = getPropertyType(property);
      // Errors from the default unmarshaller are collected and returned with the value. JAXB
      // failures are thrown as IllegalStateException instead.
      Collection<Exception> exceptions = new LinkedList<Exception>();

      // A multi-cardinality property consumes every consecutive sibling element with the same
      // name.
      if (property.isMultiCardinality()) {
         Object propertyValue = processCollectionType(property, clazz, reader, exceptions);
         return new ValueEx<Object>(propertyValue, exceptions);
      } else {
         Object propertyValue = unmarshalValue(property, clazz, reader, exceptions);
         return new ValueEx<Object>(propertyValue, exceptions);
      }
   }

   /**
    * Unmarshal all consecutive elements that have the same name as the reader's current
    * element and collect them into an array.
    *
    * @param property {@see PropertyInfo}
    * @param clazz represents the type of the current XML element object, may be {@code null}
    * @param reader current xml reader state
    * @param exceptions set of occurred exceptions
    * @return array of unmarshalled values, typed by {@code clazz} or {@link Object} if
    *        {@code clazz} is {@code null}
    * @throws XMLStreamException upon end of stream
    */
   private Object processCollectionType(PropertyInfo property, Class<?> clazz,
                                        XMLStreamReader reader, Collection<Exception> exceptions)
                                             throws XMLStreamException{

      assert(property != null);
      assert(reader != null);
      List<Object> values = new ArrayList<Object>();
      // The name is captured before the loop, so the loop stops at the first element with another
      // name or at an end element.
      final QName parentEltName = reader.getName();

      // Each unmarshalValue call must move the reader past the element it read, or this loop never
      // ends.
      while(reader.getEventType() == XMLStreamConstants.START_ELEMENT &&
            parentEltName.equals(reader.getName()) ) {
         values.add(unmarshalValue(property, clazz, reader, exceptions));
      }

      // produce an array of same type as objects in the list
      Class<?> componentType = clazz != null ? clazz : Object.class;
      // For example, three values with clazz Integer give an Integer[3]. Array.set accepts null
      // entries but throws if a value is not assignable to componentType.
      Object propertyValue = Array.newInstance(componentType, values.size());
      for(int i=0; i<values.size(); i++) {
         Array.set(propertyValue, i, values.get(i));
      }

      return propertyValue;
   }

   /**
    * Unmarshal the value of the reader's current element. Reference properties are
    * handled separately, values of unknown type are delegated to the default unmarshaller
    * and all other values are unmarshalled with JAXB.
    *
    * @param property {@see PropertyInfo}
    * @param clazz represents the type of the current XML element object, may be {@code null}
    * @param reader current xml reader state
    * @param exceptions set of occurred exceptions
    * @return the unmarshalled representation of the element
    * @throws XMLStreamException upon end of stream
    */
   private Object unmarshalValue(PropertyInfo property, Class<?> clazz,
                                 XMLStreamReader reader, Collection<Exception> exceptions)
                                       throws XMLStreamException {
      assert(reader != null);

      // References are checked before the type lookup, so a reference element never reaches JAXB
      // or the default unmarshaller.
      if (UnmarshallingUtil.isReferenceProperty(reader)) {
         Object reference = UnmarshallingUtil.processReferenceProperty(reader,
                                                                       property);
         UnmarshallingUtil.moveReaderUntilStartOrEndElement(reader);
         return reference;
      }
      Object propertyValue = null;
      // No known class: delegate, and merge the delegate's exceptions into the caller's
      // collection.
      if (clazz == null) {
         ValueEx<Object> val = _defaultUnmarshaller.getValue(property, reader);
         exceptions.addAll(val.getExceptions());
         propertyValue = val.getValue();
      }
      else {
         try {
            JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // The declared-type overload returns a JAXBElement even for classes without a root
            // element annotation, so the value is taken from the wrapper.
            JAXBElement<?> element = unmarshaller.unmarshal(reader, clazz);
            propertyValue = element.getValue();

         } catch (JAXBException e) {
            //convert to runtime exception because we can't handle this type of error
            throw new IllegalStateException(e.toString());
         }
      }
      // Like a reference, leave the reader on the next START_ELEMENT or END_ELEMENT, so that
      // whitespace between the values of a many-valued property does not end it.
      while (!reader.isStartElement() && !reader.isEndElement() && reader.hasNext()) {
         reader.next();
      }
      return propertyValue;
   }

   /**
    * Get the {@link Class} instance associated with the passed in {@link PropertyInfo}.
    * @param property cannot be {@code null}, does not have to indicate a multi-cardinality
    * property.
    * @return {@link Class} instance, {@code null} if no class instance is associated with
    * given property.
    */
   private Class<?> getPropertyType(PropertyInfo property) {
      assert(property != null);

      final String typeId = property.getType();
      // A property without a type goes to the default unmarshaller.
      if (typeId == null) {
         return null;
      }
      // strip type id by removing namespace prefix
      final String shortTypeName = NamespaceUtil.getUnqualifiedTypeName(typeId);
      // Registered classes take precedence over classes found in the binding packages.
      Class<?> clazz = _classByXmlType.get(shortTypeName);
      if (clazz != null) {
         return clazz;
      }
      if (_packageBindingsDirectory == null) {
         return null;
      }

      // A null result here sends the value to the default unmarshaller.
      return _packageBindingsDirectory.getClass(shortTypeName);
   }
}
