/*
 * Holds three WSDL documents as string constants, which the broker tests write into a temporary
 * project. Each one starts with HEAD and ends with its own closing definitions tag. WIRING has the
 * full wiring shape: a schema of simple and complex types, one message per property, a portType
 * whose publish_ operation marks the published property, and a binding with portlet:binding and
 * portlet:action elements. SOAP has the same header but a soap:binding, and TYPES holds only a
 * schema in the urn:ext namespace.
 */
package com.ibm.designer.ide.broker;

/**
 * Test data: WSDL documents as the broker editor meets them.
 */
final class WsdlFixtures {

	/**
	 * The class only holds constants and is never instantiated.
	 */
	private WsdlFixtures() {
	}

	/**
	 * HEAD is not a complete document on its own: it leaves definitions open for the body appended
	 * to it. The ext prefix is declared here for every fixture, so ext:Amount in TYPES resolves.
	 * tns is bound to the target namespace, so a reference such as tns:OrderId in WIRING points at
	 * the schema the same document defines.
	 */
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<definitions name=\"Orders\" targetNamespace=\"http://www.ibm.com/wps/c2a/Orders\"\n"
			+ " xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:portlet=\"http://www.ibm.com/wps/c2a\"\n"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"http://www.ibm.com/wps/c2a/Orders\"\n"
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n"
			+ " xmlns:ext=\"urn:ext\">\n";

	/** A wiring WSDL: two properties (one published by a publish_ operation), three types, one action. */
	static final String WIRING = HEAD
			+ " <types>\n"
			+ "  <xsd:schema targetNamespace=\"http://www.ibm.com/wps/c2a/Orders\">\n"
			+ "   <xsd:simpleType name=\"OrderId\"><xsd:restriction base=\"xsd:string\"/></xsd:simpleType>\n"
			+ "   <xsd:simpleType name=\"Spare\"><xsd:restriction base=\"xsd:string\"/></xsd:simpleType>\n"
			+ "   <xsd:complexType name=\"Address\"><xsd:all>\n"
			+ "     <xsd:element name=\"street\" type=\"xsd:string\"/><xsd:element name=\"zip\" type=\"xsd:int\"/>\n"
			+ "   </xsd:all></xsd:complexType>\n"
			+ "  </xsd:schema>\n"
			+ " </types>\n"
			+ " <message name=\"orderId\"><part name=\"orderId\" type=\"tns:OrderId\"/></message>\n"
			+ " <message name=\"customer\"><part name=\"customer\" type=\"xsd:string\"/></message>\n"
			+ " <portType name=\"Orders_Service\">\n"
			+ "  <operation name=\"showOrder\"><input message=\"tns:orderId\"/></operation>\n"
			+ "  <operation name=\"publish_customer\"><output message=\"tns:customer\"/></operation>\n"
			+ " </portType>\n"
			+ " <binding name=\"Ordersbinding\" type=\"tns:Orders_Service\">\n"
			+ "  <portlet:binding/>\n"
			+ "  <operation name=\"showOrder\">\n"
			+ "   <portlet:action name=\"showOrder\" activeOnStartup=\"true\" selectOnMultipleMatch=\"false\" type=\"standard\"\n"
			+ "     caption=\"Show order\" description=\"Shows an order\">\n"
			+ "    <portlet:constant-params><portlet:constant-param name=\"mode\" value=\"view\"/></portlet:constant-params>\n"
			+ "   </portlet:action>\n"
			+ "   <input><portlet:param name=\"orderId\" partname=\"orderId\" caption=\"Order\" description=\"The order id\" boundTo=\"request-attribute\"/></input>\n"
			+ "  </operation>\n"
			+ "  <operation name=\"publish_customer\">\n"
			+ "   <portlet:action name=\"publish_customer\" activeOnStartup=\"true\" selectOnMultipleMatch=\"true\" type=\"standard\"/>\n"
			+ "   <output><portlet:param name=\"customer\" partname=\"customer\" caption=\"Customer\" boundTo=\"request-attribute\"/></output>\n"
			+ "  </operation>\n"
			+ " </binding>\n"
			+ "</definitions>\n";

	/** A web service WSDL: its SOAP binding is not a wiring binding. */
	static final String SOAP = HEAD
			+ " <message name=\"getOrder\"><part name=\"id\" type=\"xsd:string\"/></message>\n"
			+ " <portType name=\"OrderPort\"><operation name=\"getOrder\"><input message=\"tns:getOrder\"/></operation></portType>\n"
			+ " <binding name=\"OrderSoap\" type=\"tns:OrderPort\">\n"
			+ "  <soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
			+ "  <operation name=\"getOrder\"><soap:operation soapAction=\"\"/>\n"
			+ "   <input><soap:body use=\"literal\" namespace=\"urn:orders\"/></input>\n"
			+ "  </operation>\n"
			+ " </binding>\n"
			+ "</definitions>\n";

	/** Another WSDL whose types are imported: they live in the namespace urn:ext (prefix ext). */
	static final String TYPES = HEAD
			+ " <types>\n"
			+ "  <xsd:schema targetNamespace=\"urn:ext\">\n"
			+ "   <xsd:simpleType name=\"Amount\"><xsd:restriction base=\"xsd:decimal\"/></xsd:simpleType>\n"
			+ "   <xsd:complexType name=\"Money\"><xsd:all>\n"
			+ "     <xsd:element name=\"amount\" type=\"ext:Amount\"/><xsd:element name=\"currency\" type=\"xsd:string\"/>\n"
			+ "   </xsd:all></xsd:complexType>\n"
			+ "  </xsd:schema>\n"
			+ " </types>\n"
			+ "</definitions>\n";
}
