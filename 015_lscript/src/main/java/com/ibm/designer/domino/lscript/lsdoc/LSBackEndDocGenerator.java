/*
 * Resolves LotusScript help requests to either a help page URL or an HTML summary, using two XML
 * resources that are each parsed once and cached. generateHtml splits the request into a class
 * name, an optional member with a kind suffix, or a raw context id. Name parts become an
 * app-context key, which is looked up in the static appContextMap to get a context id. That id is
 * then either passed to resolveHelpUrl or looked up in the per-instance summaryDescriptionMap. The
 * summary map must be built after the app-context map, because it keeps only context ids that map
 * holds as values.
 */
package com.ibm.designer.domino.lscript.lsdoc;

import static com.ibm.designer.domino.constants.log.DesignerLoggerAdapter.LS_EDITOR_LOG;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.io.StreamUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LSBackEndDocGenerator extends AbstractHelpBaseDocGenerator {
	
	/**
	 * App-id prefix that every key kept in appContextMap starts with; incoming app-ids are
	 * lowercased before they are compared against it.
	 */
	private static final String LOTUSSCRIPT_BROWSER_PREFIX = "lotusscriptbrowser"; //$NON-NLS-1$
	/**
	 * Key prefixes, one per lookup category; generateAppContextKey appends the language and, for a
	 * member kind, the kind and the member.
	 */
	private static final String APP_CONTEXT_PREFIX_CLASS =
				LOTUSSCRIPT_BROWSER_PREFIX + " " + "domino:_classes "; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String APP_CONTEXT_PREFIX_CLASSR6 =
				LOTUSSCRIPT_BROWSER_PREFIX + " " + "domino:_classesr6 "; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String APP_CONTEXT_PREFIX_CONSTANT =
				LOTUSSCRIPT_BROWSER_PREFIX + " " + "domino:_constants "; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String APP_CONTEXT_PREFIX_LS_LANG_ALL =
				LOTUSSCRIPT_BROWSER_PREFIX + " " + "lotusscript_language all "; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String APP_CONTEXT_PREFIX_SUBS_FUNCTN =
				LOTUSSCRIPT_BROWSER_PREFIX + " " + "domino:_subs_and_functions "; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Category codes for getContextId; any other value yields a null context id.
	 */
	public static final int CTX_CLASS = 1;
	public static final int CTX_CONSTANT = 2;
	public static final int CTX_LS_LANG_ALL = 3;
	public static final int CTX_SUBS_FUNCTN = 4;
	
	/**
	 * Member kinds for generateAppContextKey; 0 or any other value adds no member part to the key.
	 */
	public static final int METHODS = 1;
	public static final int EVENTS = 2;
	public static final int PROPERTIES = 3;
	
	
	/**
	 * Shared by all instances and filled once by readAppContextMap; maps a lowercased app-id to
	 * its context id.
	 */
	private static HashMap<String, String> appContextMap = null;
	/**
	 * Per-instance cache of context id to formatted HTML description, filled once by
	 * readSummaryDescriptions.
	 */
	private HashMap<String, String> summaryDescriptionMap = null;

	/**
	 * Accepts class[#member[=kind]][?] or prefix=contextId[?]. A '?' selects the summary view and
	 * is cut off together with all text after it. Then '#' splits off the member, and '=' marks a
	 * raw context id only when there is no '#'. For example, "NotesDatabase#Search=methods?"
	 * becomes a summary request for "notesdatabase" with member "search=methods". A separator at
	 * index 0 is ignored, because each check needs an index above 0.
	 */
	@Override
	public String generateHtml(String name) {
		readAppContextMap();
		int hashpos = -1, eqpos = -1;
		String methodName = null;
		boolean summary = false;
		String contextid = null;

		// Determine what type of entry it is
		String lang = name;
		// check if this is to be shown in summary view
		if ((eqpos = lang.indexOf('?')) > 0) {
			summary = true;
			lang = lang.substring(0, eqpos);
		}

		// check to get class name and method name
		if ((hashpos = lang.indexOf('#')) > 0) {
			methodName = lang.substring(hashpos + 1);
			lang = lang.substring(0, hashpos);
		}
		// check to get context-id
		else if ((eqpos = lang.indexOf('=')) > 0) {
			// The id after '=' is used exactly as given, without lowercasing, unlike class and
			// member names.
			contextid = lang.substring(eqpos + 1);
			if (summary)
				return getSummaryHtmlFromContextId(contextid);
			return generateURLFromContextId(contextid);
		}

		// Lowercased because appContextMap stores its keys lowercased.
		if (lang != null)
			lang = lang.toLowerCase();

		if (methodName != null)
			methodName = methodName.toLowerCase();

		if (summary)
			return generateSummaryHtml(lang, methodName);

		else
			return generateURL(lang, methodName);
	}

	/**
	 * Splits an optional "=kind" suffix off the member, looks up the context id in the class
	 * category and returns its cached summary HTML, or null when no key matches. For member
	 * "search=methods" and language "notesdatabase", the first key tried is "lotusscriptbrowser
	 * domino:_classes notesdatabase methods search".
	 */
	private String generateSummaryHtml(String language, String member) {
		String contextid = null;
		// This path always uses CTX_CLASS. A suffix other than "=methods", "=events" or
		// "=properties" leaves type 0 and drops the member.
		int category = CTX_CLASS;
		int type = 0;

		if (StringUtil.isNotEmpty(member)) {
			int pos = member.indexOf('=');
			if (pos > 0) {
				String checkType = member.substring(pos + 1);
				if ("methods".equals(checkType)) //$NON-NLS-1$
				{
					type = METHODS;
				} else if ("events".equals(checkType)) //$NON-NLS-1$
				{
					type = EVENTS;
				} else if ("properties".equals(checkType)) //$NON-NLS-1$
				{
					type = PROPERTIES;
				}

				member = member.substring(0, pos);
			}
		}
		contextid = getContextId(language, member, category, type);

		if (contextid == null) {
			return null;
		}

		return getSummaryHtmlFromContextId(contextid);
	}

	/**
	 * Builds the summary cache on first use; returns null for ids with no description, including
	 * ids skipped because appContextMap did not hold them.
	 */
	private String getSummaryHtmlFromContextId(String contextid) {
		readSummaryDescriptions();
		return summaryDescriptionMap.get(contextid);
	}

	/**
	 * Uses the same suffix parsing and class-category lookup as generateSummaryHtml, but turns the
	 * resulting context id into a help URL instead of summary HTML.
	 */
	private String generateURL(String language, String member) {
		String contextid = null;

		int category = CTX_CLASS;
		int type = 0;

		if (StringUtil.isNotEmpty(member)) {
			int pos = member.indexOf('=');
			if (pos > 0) {
				String checkType = member.substring(pos + 1);
				if ("methods".equals(checkType)) //$NON-NLS-1$
				{
					type = METHODS;
				} else if ("events".equals(checkType)) //$NON-NLS-1$
				{
					type = EVENTS;
				} else if ("properties".equals(checkType)) //$NON-NLS-1$
				{
					type = PROPERTIES;
				}

				member = member.substring(0, pos);
			}
		}
		contextid = getContextId(language, member, category, type);

		if (contextid == null) {
			return null;
		}

		return generateURLFromContextId(contextid);
	}

	/**
	 * Null when resolveHelpUrl finds nothing for "<contextid>.html".
	 */
	private String generateURLFromContextId(String contextid) {
		URL url = resolveHelpUrl(contextid + ".html"); //$NON-NLS-1$
		if (url != null) {
			return url.toString();
		}
		return null;
	}

	/**
	 * CTX_CLASS tries the classes prefix and then the r6 classes prefix. The other three
	 * categories each try a single prefix, and an unknown category returns null. Because the map
	 * holds lowercased keys, callers must pass a lowercased language and member to get a hit.
	 */
	public static String getContextId(String language, String member,
			int category, int type) {
		String contextid = null;

		readAppContextMap();

		if (category == CTX_CLASS) {
			String generatedKey = generateAppContextKey(
					APP_CONTEXT_PREFIX_CLASS, language, member, type);
			contextid = appContextMap.get(generatedKey);
			// Falls back to classes listed only under the r6 prefix.
			if (null == contextid) {
				generatedKey = generateAppContextKey(APP_CONTEXT_PREFIX_CLASSR6,
						language, member, type);
				contextid = appContextMap.get(generatedKey);
			}
		} else if (category == CTX_CONSTANT) {
			String generatedKey = generateAppContextKey(
					APP_CONTEXT_PREFIX_CONSTANT, language, member, type);
			contextid = appContextMap.get(generatedKey);
		} else if (category == CTX_LS_LANG_ALL) {
			String generatedKey = generateAppContextKey(
					APP_CONTEXT_PREFIX_LS_LANG_ALL, language, member, type);
			contextid = appContextMap.get(generatedKey);
		} else if (category == CTX_SUBS_FUNCTN) {
			String generatedKey = generateAppContextKey(
					APP_CONTEXT_PREFIX_SUBS_FUNCTN, language, member, type);
			contextid = appContextMap.get(generatedKey);
		}

		return contextid;
	}

	/**
	 * Example: with the classes prefix, language "notesdocument", member "getitemvalue" and type
	 * METHODS, the key is "lotusscriptbrowser domino:_classes notesdocument methods getitemvalue".
	 * With type 0, the member is ignored and the key ends at the language.
	 */
	private static String generateAppContextKey(String prefix, String language,
			String member, int type) {
		String generatedKey = prefix + language;
		switch (type) {
		case METHODS:
			generatedKey += " methods " + member; //$NON-NLS-1$
			break;
		case EVENTS:
			generatedKey += " events " + member; //$NON-NLS-1$
			break;
		case PROPERTIES:
			generatedKey += " properties " + member; //$NON-NLS-1$
			break;
		}
		return generatedKey;
	}

	/**
	 * Lazily parses the app-contexts XML into appContextMap. The map is assigned before parsing,
	 * so a missing resource or a parse error leaves it empty or partly filled, and it is not read
	 * again. Errors are only logged.
	 */
	private static void readAppContextMap() {
		if (appContextMap != null) {
			return;
		}

		appContextMap = new HashMap<String, String>();
		String src = "com.ibm.designer.doc.app-contexts.xml"; //$NON-NLS-1$
		URL uri = getDocEntry(src);

		if (uri != null) {
			InputStream in = null;
			try {

				javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory
						.newInstance();
				// never resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				javax.xml.parsers.SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(in = uri.openStream(), new DefaultHandler() {
					public void startElement(String namespaceURI,
							String localName, // local name (always empty)
							String qName, // qualified name
							Attributes attributes) throws SAXException {
						// Keeps only app-context elements whose app-id begins with the browser
						// prefix, ignoring case. A repeated app-id overwrites the earlier context
						// id, and a missing context-id is stored as null.
						if ("app-context".equalsIgnoreCase(qName)) //$NON-NLS-1$
						{
							String key = attributes.getValue("app-id"); //$NON-NLS-1$
							if (key != null
									&& key.toLowerCase().startsWith(
											LOTUSSCRIPT_BROWSER_PREFIX)) {
								String value = attributes
										.getValue("context-id"); //$NON-NLS-1$
								appContextMap.put(key.toLowerCase(), value);
							}
						}
					}

				});
			} catch (Exception e) {
				if (LS_EDITOR_LOG.isErrorEnabled())
				{
					LS_EDITOR_LOG.errorp(LSBackEndDocGenerator.class, "readAppContextMap", e, "Error thrown when calling readAppContextMap.");
				}
			} finally {
				// Closes the stream whether or not parsing succeeded.
				StreamUtil.close(in);
			}
		}

	}

	/**
	 * Lazily builds summaryDescriptionMap. Each context element whose id appears as a value in
	 * appContextMap starts an empty description. Text inside description elements is appended to
	 * it, and when the context ends the text goes through formatForHTML and is stored under that
	 * id. Parse errors are ignored, and entries stored before the error remain.
	 */
	private void readSummaryDescriptions() {
		if (summaryDescriptionMap != null) {
			return;
		}

		// read the appcontext file first..would be needed in
		// handler implementation
		readAppContextMap();

		summaryDescriptionMap = new HashMap<String, String>();
		String src = "new_dit_cs_help.xml"; //$NON-NLS-1$
		URL uri = getDocEntry(src);
		if (uri != null) {
			InputStream in = null;
			try {

				javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory
						.newInstance();
				// never resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				javax.xml.parsers.SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(in = uri.openStream(),
						new DefaultHandler() {
							// Parser state: whether the parser is inside a description element,
							// whether the current context is kept, and that context's id and
							// accumulated text.
							boolean bInDescription = false;
							boolean bReadDescription = false;
							String currentId = null;
							String currentDescription = null;

							public void startElement(String namespaceURI,
									String localName, // local name (always
														// empty)
									String qName, // qualified name
									Attributes attributes) throws SAXException {
								if ("context".equalsIgnoreCase(qName)) //$NON-NLS-1$
								{
									currentId = attributes.getValue("id"); //$NON-NLS-1$
									bReadDescription = currentId != null
											&& appContextMap
													.containsValue(currentId);
									if (bReadDescription) {
										currentDescription = ""; //$NON-NLS-1$
									}
								} else if ("description".equalsIgnoreCase(qName)) //$NON-NLS-1$
								{
									bInDescription = true;
								}
							}

							public void endElement(String namespaceURI,
									String localName, // local name (always
														// empty)
									String qName // qualified name
							) throws SAXException {
								if ("context".equalsIgnoreCase(qName)) //$NON-NLS-1$
								{
									if (bReadDescription) {
										currentDescription = formatForHTML(currentDescription);
										summaryDescriptionMap
												.put(currentId,
														currentDescription);
									}
									// Reset so that later text is not stored under this context's
									// id.
									currentDescription = null;
									currentId = null;
								} else if ("description".equalsIgnoreCase(qName)) //$NON-NLS-1$
								{
									bInDescription = false;
								}
							}

							public void characters(char[] ch, int start,
									int length) throws SAXException {
								if (bInDescription) {
									// The parser may deliver one description in several chunks, so
									// text is appended rather than assigned.
									currentDescription += new String(ch, start,
											length);
								}
							}

						});
			} catch (Exception e) {
			} finally {
				StreamUtil.close(in);
			}
		}
	}

	/**
	 * Wraps the text in a div whose dir is "rtl" when the default window orientation is set and is
	 * not left-to-right, and "ltr" otherwise. Each newline is turned into <br/>. The dir value is
	 * passed to StringUtil.format for the {0} placeholder, so "A\nB" with left-to-right
	 * orientation yields a div with dir "ltr" containing A<br/>B.
	 */
	protected String formatForHTML(String text) {
		StringBuilder sb = new StringBuilder();
		String dir = "ltr"; //$NON-NLS-1$
		if (Window.getDefaultOrientation() != SWT.LEFT_TO_RIGHT
				&& Window.getDefaultOrientation() != SWT.NULL) {
			dir = "rtl"; //$NON-NLS-1$
		}

		sb
				.append("<div dir=\"{0}\" style=\"font-family:sans-serif;font-size:smaller\">"); //$NON-NLS-1$
		text = text.replaceAll("\n", "<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(text);
		sb.append("</div>"); //$NON-NLS-1$

		return StringUtil.format(sb.toString(), dir);
	}

}
