/*
 * Robolectric loads these classes in place of framework behaviour. Shadows with empty bodies
 * replace Robolectric's own shadows for TabHost, TabSpec, TabActivity and ActivityGroup, so calls
 * reach the framework code. TabActivity and ActivityGroup also inherit ParentShadow's getParent.
 * The remaining shadows override single static framework methods: the SDK sandbox intent check and
 * Xml.parse.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.widget.TabHost;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Configures the Robolectric host (robolectric.properties lists these shadows). The first four
 * implement nothing, so the real tab code runs instead of Robolectric's fakes; the others answer
 * what the host lacks.
 */
public class HostShadows {

	/**
	 * Keeps the ShadowViewGroup base so its view-group methods stay available, while declaring no
	 * TabHost method of its own.
	 */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/**
	 * This shadow extends ParentShadow, as ActivityGroupShadow does, so activities of these types
	 * also get the getParent below.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ParentShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ParentShadow {
	}

	/** Robolectric's getParent() ignores the parent a tab host gives its activities: the real one. */
	@Implements(Activity.class)
	public static class ParentShadow extends ShadowActivity {
		/**
		 * Robolectric injects the shadowed activity here, and getParent reads mParent from it.
		 */
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the private framework field directly; it is null for a top-level activity.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** Robolectric's package manager can't answer the SDK sandbox question: no intent is one. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no activity start takes the sandbox path.
			return false;
		}
	}

	/** Xml.parse uses native Expat: the JDK's namespace-aware SAX parser reads the stream instead. */
	@Implements(Xml.class)
	public static class XmlShadow {
		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
				throws IOException, SAXException {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Namespace-aware, so ContentHandler.startElement receives the element name in
				// localName.
				factory.setNamespaceAware(true);
				XMLReader reader = factory.newSAXParser().getXMLReader();
				reader.setContentHandler(handler);
				InputSource source = new InputSource(in);
				// Turns the enum name into an encoding label: UTF_8 becomes UTF-8 and ISO_8859_1
				// becomes ISO-8859-1.
				source.setEncoding(encoding.name().replace('_', '-'));
				reader.parse(source);
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				// Wraps the configuration failure so the method keeps the exceptions Xml.parse
				// declares.
				throw new SAXException(e);
			}
		}
	}
}
