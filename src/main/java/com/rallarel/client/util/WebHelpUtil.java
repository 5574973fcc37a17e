/*
 * Opens context help for the client by building a help URL and passing it to Util.openFileURL.
 * showAdvisor picks the source. When the current connection's provider is
 * ProviderEnum.EnterpriseManager, URLs come from that connection's host, web-services port and
 * BASE_URL. Otherwise they come from ClientConfigFile's base help URL, which may be probed first.
 * Either way, a topic name is translated through topicGuidMap, which loadContexts fills once by
 * parsing a contexts XML file from the server, the web or a local contexts.txt. That map and the
 * contextsLoaded flag are static and shared by both paths, and setupHelp must run before subtopic
 * lookups can match.
 */
package com.rallarel.client.util;

import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.client.ClientHelpDialog;
import com.rallarel.common.net.UriHelper;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Declared abstract and holding only static members, so callers use it only through static calls
 * and never create an instance. All help state lives in the static fields near the end of the
 * class and carries over from one help request to the next.
 */
abstract public class WebHelpUtil
{
    /**
     * Opens the help index. Passing null as the page makes both the server path and the online
     * path skip topic lookup and build the default index URL instead.
     */
    public static void showHelp()
    {
        showAdvisor(null);
    }

    /**
     * Convenience form with no subtopic. A null subtopic fails the non-empty check in both URL
     * builders, so the page id found in the contexts file is used unchanged.
     */
    public static void showAdvisor(String advisorPage)
    {
        showAdvisor(advisorPage, null);
    }

    /**
     * Routes by connection. A null connection, or one whose provider is anything other than
     * ProviderEnum.EnterpriseManager, goes to the online path. For example, with no connection
     * open, showAdvisor(TAB_REPORTS, null) probes and loads the online help instead of asking a
     * server. Null or empty advisorPage values are handled further down, not here, so every public
     * constant, including the null ones, can be passed straight in.
     */
    public static void showAdvisor(String advisorPage, String advisorPageSubtopic)
    {
        // If connected to EM, attempt connection to local help instead of the remote vendor help
        if (ConnectionManager.getConnection() != null
                && ConnectionManager.getConnection().getProvider() == ProviderEnum.EnterpriseManager)
        {
            showAdvisorFromDataCollector(advisorPage, advisorPageSubtopic);
        }
        else
        {
            showAdvisorFromOnlineHelp(advisorPage, advisorPageSubtopic);
        }
    }

    /**
     * Builds help URLs against the connected server. It is reached only after showAdvisor has seen
     * a non-null connection, and it reads ConnectionManager.getConnection() again for host and
     * port each time it needs them. The page branch translates the topic through the contexts
     * file; the other branch opens the index.
     */
    private static void showAdvisorFromDataCollector(String advisorPage, String advisorPageSubtopic)
    {
        // An empty string takes the same branch as null, so an empty topic opens the index instead
        // of producing a URL with an empty page part.
        if (advisorPage != null && advisorPage.length() > 0)
        {
            // Java evaluates the arguments left to right before the builder body runs. So
            // getPageFromContexts(..., true) has already tried to load the contexts, and may have
            // set contextsLoaded, by the time generateDcAdvisorPageUrl tests that flag. That order
            // decides the URL shape. With contexts loaded it is base + CLIENT_URL message + page
            // id. Without them it is base + INDEX_URL + HELP_URL + the topic name as given.
            String fullAdvisorPage = generateDcAdvisorPageUrl(
                    UriHelper.getHttpsUrlAsString(ConnectionManager.getConnection().getHostName(), (int) ConnectionManager.getConnection().getWebServicesPort(), BASE_URL),
                    getPageFromContexts(advisorPage, true), advisorPageSubtopic);
            ClientLoggingUtil.logMessage("Show Advisor Page: " + fullAdvisorPage);
            Util.openFileURL(fullAdvisorPage);

        }
        else
        {
            // No page given: open the help index
            loadContexts(true);
            // The loadContexts(true) call on the line above must run first because getDcIndexUrl
            // switches on contextsLoaded. Without it, a first help request with no page would
            // always get INDEX_URL even when the server's contexts file is available. Whether that
            // load works or fails, an index URL is still opened; only its form differs.
            String fullAdvisorPage = generateDcDefaultAdvisorPageUrl(UriHelper.getHttpsUrlAsString(ConnectionManager.getConnection().getHostName(), (int) ConnectionManager.getConnection().getWebServicesPort(), BASE_URL));
            ClientLoggingUtil.logMessage("Show Advisor Page: " + fullAdvisorPage);
            Util.openFileURL(fullAdvisorPage);
        }

    }

    /**
     * Appends either a page id or a fragment path to the server base URL. Example with base B, no
     * subtopic, contexts not loaded and page Create_Volume_dialog: B + web/help/client/index.html
     * + #context/Enterprise_Manager_Help/ + Create_Volume_dialog. With contexts loaded, the middle
     * part is the CLIENT_URL catalog message and the page is whatever getPageFromContexts
     * returned. Nothing is URL-encoded, so a name containing spaces goes into the URL as it is.
     */
    private static String generateDcAdvisorPageUrl(String baseUrl, String advisorPage,
                                                   String advisorPageSubtopic)
    {
        // A null or empty subtopic skips the table lookup, leaving advisorPage exactly as passed
        // in.
        if (advisorPageSubtopic != null && advisorPageSubtopic.length() > 0)
        {
            // The outer key is the advisorPage value as it arrives here, which is the result of
            // getPageFromContexts. A page that setupHelp never registered yields null, and the
            // subtopic is then ignored.
            HashMap<String, String> subtopics = pageHelpWithSubTopics.get(advisorPage);
            if (subtopics != null)
            {
                // Make sure we have a help subpage for the subtopic and adjust the advisor page accordingly
                String subtopic = subtopics.get(advisorPageSubtopic);
                // Only a non-empty value counts, and the value itself is never placed in the URL;
                // the subtopic name replaces the page. For example, if the table held ScVolume
                // with a non-empty value, a request with subtopic ScVolume would end the URL in
                // ScVolume instead of the tab page.
                if (subtopic != null && subtopic.length() > 0)
                    advisorPage = advisorPageSubtopic;
            }
        }

        // contextsLoaded also drives getDcIndexUrl, so the index part and the page part always
        // switch together: catalog index with bare page id, or INDEX_URL with the HELP_URL
        // fragment prefix.
        if (contextsLoaded)
            return  baseUrl + getDcIndexUrl() + advisorPage;
        else
            return  baseUrl + getDcIndexUrl() + HELP_URL + advisorPage;
    }

    /**
     * Index only: base + getDcIndexUrl(). For example, B + web/help/client/index.html while
     * contexts are not loaded.
     */
    private static String generateDcDefaultAdvisorPageUrl(String baseUrl)
    {
        return  baseUrl + getDcIndexUrl();
    }

    /**
     * Returns the catalog's CLIENT_URL message for the default locale once contexts are loaded,
     * and the fixed INDEX_URL otherwise. Because contextsLoaded is shared, contexts loaded by the
     * online path also switch server URLs to the catalog form. getWebIndexUrl falls back to this
     * same method for online bases that do not match its substring test.
     */
    private static String getDcIndexUrl()
    {
        if (contextsLoaded)
            return ClientCatalog.getMessage("CLIENT_URL", Locale.getDefault().toString());

        return INDEX_URL;
    }

    /**
     * Location of the contexts file: base + CONTEXTS_URL catalog message. It is reached from
     * loadContexts(true) and, for online bases that fail the substring test, from
     * generateWebContextsPageUrl.
     */
    private static String generateDcContextsPageUrl (String baseUrl)
    {
        return  baseUrl + getDcContextsUrl();
    }

    /**
     * Passes the key CONTEXTS_URL and the default locale's string form, such as en_US, to the
     * catalog lookup.
     */
    private static String getDcContextsUrl()
    {
        return ClientCatalog.getMessage("CONTEXTS_URL", Locale.getDefault().toString());
    }

    /**
     * Opens help from a configured web location. The steps run in a fixed order: read the base
     * URL, optionally probe it, possibly ask the user for another location, load contexts, then
     * build and open the page. Each early return leaves nothing opened except the fixed fallback
     * page.
     */
    private static void showAdvisorFromOnlineHelp(String advisorPage, String advisorPageSubtopic)
    {
        String baseHelpUrl = ClientConfigFile.getBaseHelpUrl();

        // When the config says not to query, the || short-circuits and no probe request is sent.
        // connected is then true whether or not the site is reachable.
        boolean connected = !ClientConfigFile.isShowHelpQuery() || attemptConnectionToOnlineHelp(baseHelpUrl);

        // When the probe fails, the user is asked for another location. Any dialog result other
        // than CmlDialogReturn.OKAY ends the call with nothing opened.
        if (!connected) {
            ClientLoggingUtil.logMessage("Unable to connect to default vendor help site. Querying for alternate help location.");
            if (ClientHelpDialog.queryForHelpLocation() != CmlDialog.CmlDialogReturn.OKAY) {
                return;
            }
            // Re-reads the base URL from ClientConfigFile, so the value the config holds after the
            // dialog is used. loadContexts(false) below also reads the base URL from the config,
            // not from this local variable.
            baseHelpUrl = ClientConfigFile.getBaseHelpUrl();
        }

        // A false result means both the web contexts file and the local contexts.txt failed. If
        // contexts were already loaded earlier, from either source, loadContexts returns true at
        // once without any request.
        if (!loadContexts(false))
        {
            // Fixed page opened when no contexts are available; the requested page and subtopic
            // are dropped in that case.
            String defaultPage = "https://help.vendor.example/storagehelp/storagecenter/2015R1.2/en-us/GUID-11860819-2458-4BA7-88AE-B49B2BBED5FF.html";
            ClientLoggingUtil.logMessage("Unable to load contexts from web, most likely due to authentication issue. Falling back to default page: " + defaultPage);
            Util.openFileURL(defaultPage);
            return;
        }

        if (advisorPage != null && advisorPage.length() > 0)
        {
            // The specific-page URL is built on baseHelpUrl exactly as configured, while the index
            // branch below first passes the base through UriHelper.getHttpsUrlAsString. A change
            // to either branch's base handling affects only that branch.
            String fullAdvisorPage = generateWebAdvisorPageUrl(baseHelpUrl, getPageFromContexts(advisorPage, false), advisorPageSubtopic);
            ClientLoggingUtil.logMessage("Show Advisor Page: " + fullAdvisorPage);
            Util.openFileURL(fullAdvisorPage);
        }
        else
        {
            // No page given: open the help index
            String defaultAdvisorPage = generateWebDefaultAdvisorPageUrl(UriHelper.getHttpsUrlAsString(baseHelpUrl));
            // The index URL logged here comes from getWebIndexUrl applied to the https form of the
            // base. That gives a language folder for bases matching the substring tested there,
            // and getDcIndexUrl's result for any other base.
            ClientLoggingUtil.logMessage("Show Advisor Page: " + defaultAdvisorPage);
            Util.openFileURL(defaultAdvisorPage);
        }
    }

    /**
     * Probes the online help index page built from the raw base URL. If the configured base has no
     * scheme, new URL throws MalformedURLException, which is an IOException, so the probe just
     * reports false.
     */
    private static boolean attemptConnectionToOnlineHelp(String baseHelpUrl)
    {
        String defaultAdvisorPage = generateWebDefaultAdvisorPageUrl(baseHelpUrl);
        return attemptConnection(defaultAdvisorPage);
    }

    /**
     * Makes one GET request and reports reachability from the status code. Any other status, such
     * as 404 or 500, gives false. An IOException from building the URL, opening, connecting or
     * reading the code is logged and also gives false.
     */
    private static boolean attemptConnection (String advisorPage)
    {
        boolean connected = false;
        HttpURLConnection huc = null;

        try
        {
            ClientLoggingUtil.logMessage("Attempting connection on online help [URL: " + advisorPage + "]");
            URL url = new URL(advisorPage);
            huc = (HttpURLConnection) url.openConnection();
            huc.setRequestMethod("GET");
            huc.connect();
            // getResponseCode returns -1 when the reply is not valid HTTP, which fails both
            // comparisons on the next line.
            int code = huc.getResponseCode();
            // A 401 (not authenticated) still means the help site is reachable, as does an HTTP 200
            connected = code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_UNAUTHORIZED;
        }
        catch (IOException e)
        {
            // The exception is logged with the value 23, the same value the contexts loaders in
            // this class pass to logException.
            ClientLoggingUtil.logException(e, 23);
        }
        finally
        {
            // disconnect runs whether or not the probe succeeded. huc stays null only when the URL
            // could not be built or the connection could not be opened.
            if (huc != null)
                huc.disconnect();
        }

        return connected;
    }

    /**
     * Online counterpart of generateDcAdvisorPageUrl, with the same subtopic rule. With contexts
     * loaded the URL is base + getWebIndexUrl(base) + page; otherwise the page is dropped and only
     * the index URL is built. Example: a base that matches the substring test, default locale
     * fr_FR and page id G give base + fr/ + G.
     */
    private static String generateWebAdvisorPageUrl(String baseUrl, String advisorPage, String advisorPageSubtopic)
    {
        if (advisorPageSubtopic != null && advisorPageSubtopic.length() > 0)
        {
            HashMap<String, String> subtopics = pageHelpWithSubTopics.get(advisorPage);
            if (subtopics != null)
            {
                // Make sure we have a help subpage for the subtopic and adjust the advisor page accordingly
                String subtopic = subtopics.get(advisorPageSubtopic);
                // As on the server path, a non-empty table value lets the subtopic name stand in
                // for the page; the stored value itself is not used in the URL.
                if (subtopic != null && subtopic.length() > 0)
                    advisorPage = advisorPageSubtopic;
            }
        }

        if (contextsLoaded)
            return  baseUrl + getWebIndexUrl(baseUrl) + advisorPage;
        else
            return generateWebDefaultAdvisorPageUrl(baseUrl);
    }

    /**
     * Index URL: base + getWebIndexUrl(base). For example, base + en-us/ for a matching base under
     * the en_US locale.
     */
    private static String generateWebDefaultAdvisorPageUrl(String baseUrl)
    {
        return  baseUrl + getWebIndexUrl(baseUrl);
    }

    /**
     * Chooses the index suffix with a plain substring test on the base URL. A match gives the
     * language folder from getDellLanguage plus a slash. Anything else falls back to getDcIndexUrl
     * and so follows contextsLoaded. The test is case-sensitive, so a base written with different
     * capitals takes the fallback.
     */
    private static String getWebIndexUrl(String baseUrl)
    {
        if (baseUrl.contains("help.vendor.example/storagehelp"))
            return getDellLanguage(Locale.getDefault().toString()) + "/";
        else
            return getDcIndexUrl();
    }

    /**
     * Contexts file URL for the online path. For a matching base it is base + language folder +
     * /contexts.txt, for example base + en-us/contexts.txt under en_US. Otherwise it is the same
     * CONTEXTS_URL form used for the server.
     */
    private static String generateWebContextsPageUrl (String baseUrl)
    {
        if (baseUrl.contains("help.vendor.example/storagehelp"))
            return  baseUrl + getDellLanguage(Locale.getDefault().toString()) + "/" +  "contexts.txt";
        else
            return generateDcContextsPageUrl(baseUrl);
    }

    /**
     * Maps Locale.toString() values to help language folders, compared case-insensitively, so
     * en_us also matches. Only the six listed language_COUNTRY pairs are recognised. fr_CA, a bare
     * fr, or a locale string with a variant or script part all fall through to en-us.
     */
    private static String getDellLanguage(String locale)
    {
        if (locale.equalsIgnoreCase("en_US"))
            return "en-us";
        if (locale.equalsIgnoreCase("fr_FR"))
            return "fr";
        if (locale.equalsIgnoreCase("es_ES"))
            return "es-xm";
        if (locale.equalsIgnoreCase("de_DE"))
            return "de";
        if (locale.equalsIgnoreCase("zh_CN"))
            return "zh-cn";
        if (locale.equalsIgnoreCase("ja_JP"))
            return "ja";

        // Default for every unlisted locale, so an index or contexts URL is still produced for any
        // locale.
        return "en-us";
    }

    /**
     * Translates a topic name into the page id from the contexts file, loading the file first if
     * needed. Example: if the contexts file mapped Create_Volume_dialog to G, the call returns G.
     * A name that is not present, or a map that was never created, returns the name unchanged so
     * URL building can go on.
     */
    private static String getPageFromContexts(String advisorPage, boolean fromDc)
    {
        // The first call may make a network request or read a file; once contextsLoaded is true it
        // returns at once. Its boolean result is not needed here, because the state of
        // topicGuidMap below decides what is returned.
        loadContexts(fromDc);

        // topicGuidMap stays null when no context element was ever parsed, whatever loadContexts
        // reported.
        if (topicGuidMap == null)
            return advisorPage;

        // Exact, case-sensitive match on the topic attribute value. A null advisorPage never gets
        // here because both callers check for null or empty first.
        String retVal = topicGuidMap.get(advisorPage);

        if (retVal == null)
        {
            ClientLoggingUtil.logMessage("Unable to find advisor page in contexts file. Using topic page instead [AdvisorPage: " + advisorPage + "]");
            return advisorPage;
        }
        else
            return retVal;
    }

    /**
     * Fills the subtopic tables used by the URL builders; until it runs, pageHelpWithSubTopics is
     * empty and every subtopic is ignored. Calling it again only rewrites the same keys, since
     * HashMap.put replaces existing entries. Each inner table is registered in the outer map first
     * and filled afterwards, which works because the outer map holds that same instance.
     */
    public static void setupHelp()
    {
        pageHelpWithSubTopics.put(TAB_STORAGECENTER_STORAGE, storageCenterStorageTabTreeNodes);
        // Keys are tree node names matched against the advisorPageSubtopic argument. The value
        // stored for each is what the URL builders test for being a non-empty string.
        storageCenterStorageTabTreeNodes.put("StorageCenter", null);
        storageCenterStorageTabTreeNodes.put("ScVolumesNode", null);
        storageCenterStorageTabTreeNodes.put("ScVolumeFolder", null);
        storageCenterStorageTabTreeNodes.put("ScVolume", null);
        storageCenterStorageTabTreeNodes.put("ScServersNode", null);
        storageCenterStorageTabTreeNodes.put("ScServerFolder", null);
        storageCenterStorageTabTreeNodes.put("ScServer", null);
        storageCenterStorageTabTreeNodes.put("ScPhysicalServer", null);
        storageCenterStorageTabTreeNodes.put("ScVirtualServer", null);
        storageCenterStorageTabTreeNodes.put("ScRemoteStorageCentersNode", null);
        storageCenterStorageTabTreeNodes.put("ScRemoteStorageCenter", null);
        storageCenterStorageTabTreeNodes.put("ScFaultDomainsNode", null);
        storageCenterStorageTabTreeNodes.put("ScFibreChannelFaultDomain", null);
        storageCenterStorageTabTreeNodes.put("ScIscsiFaultDomain", null);
        storageCenterStorageTabTreeNodes.put("ScDisksNode", null);
        storageCenterStorageTabTreeNodes.put("ScDiskFolder", null);
        storageCenterStorageTabTreeNodes.put("ScDiskFolderClass", null);
        storageCenterStorageTabTreeNodes.put("ScDisk", null);
        storageCenterStorageTabTreeNodes.put("ScStorageTypesNode", null);
        storageCenterStorageTabTreeNodes.put("ScStorageType", null);
        storageCenterStorageTabTreeNodes.put("ScReplayProfilesNode", null);
        storageCenterStorageTabTreeNodes.put("ScReplayProfile", null);
        storageCenterStorageTabTreeNodes.put("ScStorageProfilesNode", null);
        storageCenterStorageTabTreeNodes.put("ScStorageProfile", null);

        // The I/O usage and charting tabs both point at one inner table instance, so a node added
        // for either tab applies to both.
        pageHelpWithSubTopics.put(TAB_STORAGECENTER_IOUSAGE, storageCenterIoUsageTabTreeNodes);
        pageHelpWithSubTopics.put(TAB_STORAGECENTER_CHARTING, storageCenterIoUsageTabTreeNodes);
        storageCenterIoUsageTabTreeNodes.put("StorageCenter", null);
        storageCenterIoUsageTabTreeNodes.put("ScVolumesNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScVolumeFolder", null);
        storageCenterIoUsageTabTreeNodes.put("ScVolume", null);
        storageCenterIoUsageTabTreeNodes.put("ScServersNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScServerFolder", null);
        storageCenterIoUsageTabTreeNodes.put("ScServer", null);
        storageCenterIoUsageTabTreeNodes.put("ScPhysicalServer", null);
        storageCenterIoUsageTabTreeNodes.put("ScVirtualServer", null);
        storageCenterIoUsageTabTreeNodes.put("ScRemoteStorageCentersNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScRemoteStorageCenter", null);
        storageCenterIoUsageTabTreeNodes.put("ScFaultDomainsNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScFibreChannelFaultDomain", null);
        storageCenterIoUsageTabTreeNodes.put("ScIscsiFaultDomain", null);
        storageCenterIoUsageTabTreeNodes.put("ScDisksNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScDiskClass", null);
        storageCenterIoUsageTabTreeNodes.put("ScDisk", null);
        storageCenterIoUsageTabTreeNodes.put("ScControllersNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScController", null);
        storageCenterIoUsageTabTreeNodes.put("ScControllerPortType", null);
        storageCenterIoUsageTabTreeNodes.put("ScControllerPort", null);
        storageCenterIoUsageTabTreeNodes.put("ScStorageProfilesNode", null);
        storageCenterIoUsageTabTreeNodes.put("ScStorageProfile", null);

        // ScDisksNode also appears in the other two tables. Each table is reached only through its
        // own tab key, so repeated node names never clash.
        pageHelpWithSubTopics.put(TAB_STORAGECENTER_HARDWARE, storageCenterHardwareTabTreeNodes);
        storageCenterHardwareTabTreeNodes.put("StorageCenter", null);
        storageCenterHardwareTabTreeNodes.put("ScControllersNode", null);
        storageCenterHardwareTabTreeNodes.put("ScController", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerIOPortsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerPortType", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerPort", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerFanSensorsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerPowerSuppliesNode", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerTemperatureSensorsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerVoltageSensorsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScControllerCacheCardsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosuresNode", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosure", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosureAudibleAlarmsNode", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosureCoolingFansNode", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosureIoModulesNode", null);
        storageCenterHardwareTabTreeNodes.put("ScEnclosurePowerSuppliesNode", null);
        storageCenterHardwareTabTreeNodes.put("ScDisksNode", null);
    }

    /**
     * Loads the topic-to-page map once. When contextsLoaded is already true it returns true at
     * once, whatever source loaded it. Otherwise it parses the contexts XML from the server
     * (fromDc true) or from the online location. A failure on the online path falls back to
     * loadContextsFromFile, while a server failure just returns false.
     */
    private static boolean loadContexts(boolean fromDc)
    {
        if (!contextsLoaded)
        {
            String contextsPage;
            // The server URL is built from the current connection, so fromDc true needs
            // ConnectionManager.getConnection() to be non-null. The callers in this class pass
            // true only on the server path, which showAdvisor enters only with a connection.
            if (fromDc)
            {
                contextsPage = generateDcContextsPageUrl(UriHelper.getHttpsUrlAsString(ConnectionManager.getConnection().getHostName(), (int) ConnectionManager.getConnection().getWebServicesPort(), BASE_URL));
            }
            else
            {
                // Reads the base help URL from the config at call time, which picks up a location
                // chosen in the help dialog.
                contextsPage = generateWebContextsPageUrl(ClientConfigFile.getBaseHelpUrl());
            }

            ClientLoggingUtil.logMessage("Attempting to load contexts file [URL: " + contextsPage + "]");

            try
            {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // Namespace awareness is required for the handler's use of localName. Without
                // namespace processing, SAX may report an empty localName, and then no context
                // element would match.
                spf.setNamespaceAware(true);
                // Do not resolve external entities from the downloaded file
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // setFeature throws if the parser does not recognise or support a feature. That
                // exception lands in the catch below and counts as a failed load, which triggers
                // the local-file fallback on the online path.
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                SAXParser saxParser = spf.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                // The anonymous handler writes straight into the static topicGuidMap as elements
                // arrive. So entries parsed before a later failure remain in the map even though
                // contextsLoaded stays false.
                xmlReader.setContentHandler(new DefaultHandler()
                {
                    @Override
                    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
                    {
                        // Only context elements hold GUID/topic attribute pairs
                        String key = localName;

                        // Compared against the local name only, so a context element matches
                        // whatever namespace it is in, or none.
                        if (key.equals("context"))
                        {
                            // Attributes are consumed in pairs, because the loop's i++ and the ++i
                            // below each advance one. Example with four attributes: i=0 reads 0
                            // and 1, i=2 reads 2 and 3, then i=4 ends the loop, giving two map
                            // entries.
                            for (int i = 0; i < atts.getLength(); i++)
                            {
                                // The pairing relies on the order in which the parser reports
                                // attributes. The first of each pair is taken as the GUID and the
                                // second as the topic; attribute names are not checked.
                                String guid = atts.getValue(i);
                                String topic = atts.getValue(++i);

                                // The map is created on the first context element, with its
                                // capacity hint taken from that element's pair count. For example,
                                // 2 attributes give capacity 1, and the HashMap grows as more
                                // entries arrive.
                                if (topicGuidMap == null)
                                    topicGuidMap = new HashMap<String, String>(atts.getLength() / 2);

                                ClientLoggingUtil.logMessage("Adding topic to topic/GUID map [Topic: " + topic + "] [GUID: " + guid + "]");
                                // Keyed by topic so getPageFromContexts can look up by topic name.
                                // A topic that appears more than once keeps the GUID seen last.
                                topicGuidMap.put(topic, guid);
                            }
                        }
                    }
                });

                // parse takes a system identifier, so the parser fetches the URL itself. Network,
                // HTTP and XML errors surface as exceptions caught below.
                xmlReader.parse(contextsPage);

                // Set only after the whole document parses. From then on every loadContexts call
                // returns true without refetching, for both paths.
                contextsLoaded = true;
            }
            catch (Exception e)
            {
                // Any exception lands here, whether from parser setup, the fetch or malformed XML,
                // and it is logged with the same 23 used elsewhere in this class.
                ClientLoggingUtil.logException(e, 23);

                // Only the online path has a local fallback. A server load that fails returns
                // false and leaves contextsLoaded false, so the next help request tries the server
                // again.
                if (!fromDc)
                    return loadContextsFromFile();
                else
                    return false;
            }
        }

        return true;
    }

    /**
     * Fallback that parses contexts.txt using the same handler logic and fills the same static
     * map. It returns false when the file is missing or unreadable, or on any parse error. It
     * returns true only after a full parse has set contextsLoaded.
     */
    private static boolean loadContextsFromFile()
    {
        try
        {
            ClientLoggingUtil.logMessage("Loading contexts from local contexts.txt file");

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // Do not resolve external entities from the contexts file
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // Same pairwise GUID/topic handling as the web loader's handler; a change to the
            // attribute layout must be made in both handlers.
            xmlReader.setContentHandler(new DefaultHandler()
            {
                @Override
                public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
                {
                    // Only context elements hold GUID/topic attribute pairs
                    String key = localName;

                    if (key.equals("context"))
                    {
                        for (int i = 0; i < atts.getLength(); i++)
                        {
                            String guid = atts.getValue(i);
                            String topic = atts.getValue(++i);

                            if (topicGuidMap == null)
                                topicGuidMap = new HashMap<String, String>(atts.getLength() / 2);

                            ClientLoggingUtil.logMessage("Adding topic to topic/GUID map [Topic: " + topic + "] [GUID: " + guid + "]");
                            topicGuidMap.put(topic, guid);
                        }
                    }
                }
            });

            // A relative File resolves against the JVM working directory (the user.dir property),
            // so this fallback depends on the directory the client was started from.
            File file = new File("contexts.txt");
            // canRead is false both for a missing file and for one without read permission; either
            // way the load fails without parsing.
            if (!file.canRead())
            {
                ClientLoggingUtil.logMessage("Unable to load contexts because contexts.txt not found");
                return false;
            }

            ClientLoggingUtil.logMessage("Loading contexts: " + file.getPath());
            // The relative path is handed to the parser as its system identifier.
            xmlReader.parse(file.getPath());

            // Marks contexts as loaded, so the online path and any later server requests use the
            // map built from this file.
            contextsLoaded = true;
        }
        catch (Exception e)
        {
            // Parse errors and parser-setup errors land here. Entries added before the error stay
            // in topicGuidMap.
            ClientLoggingUtil.logException(e, 23);
            return false;
        }

        ClientLoggingUtil.logMessage("Successfully loaded contexts from local contexts.txt file");
        return true;
    }

    /**
     * Maps a tab page name to a table of tree node name to value, and is filled only by setupHelp.
     * The initial capacity is only a sizing hint; setupHelp registers four tab keys.
     */
    private static HashMap<String, HashMap<String, String>> pageHelpWithSubTopics = new HashMap<String, HashMap<String, String>>(3);
    /**
     * Inner subtopic tables, each reached only through pageHelpWithSubTopics.
     * storageCenterIoUsageTabTreeNodes is registered there under two tab keys.
     */
    private static HashMap<String, String> storageCenterStorageTabTreeNodes = new HashMap<String, String>();
    private static HashMap<String, String> storageCenterIoUsageTabTreeNodes = new HashMap<String, String>();
    private static HashMap<String, String> storageCenterHardwareTabTreeNodes = new HashMap<String, String>();

    /**
     * Maps a topic name to a page id from the contexts file. It is null until the first context
     * element is parsed, which getPageFromContexts treats as "use the topic name".
     */
    private static Map<String, String> topicGuidMap = null;
    /**
     * Shared by the server and online paths and never reset. The first successful load therefore
     * fixes both the map and the URL forms for the rest of the session.
     */
    private static boolean contextsLoaded = false;

    /**
     * Path passed with the connection's host and port to UriHelper.getHttpsUrlAsString to form
     * every server help URL.
     */
    private static final String BASE_URL = "/em/EnterpriseManager/";
    /**
     * Index page used while contexts are not loaded; once they are, the CLIENT_URL catalog message
     * takes its place.
     */
    private static final String INDEX_URL = "web/help/client/index.html";
    /**
     * Fragment prefix placed between INDEX_URL and the topic name only while contexts are not
     * loaded, so the page is then addressed by topic name rather than by id.
     */
    private static final String HELP_URL = "#context/Enterprise_Manager_Help/";

    /**
     * Topic names such as this one are passed as advisorPage. This one contains spaces, and the
     * URL builders concatenate names without encoding.
     */
    public final static String START_PAGE = "Enterprise Manager Help";
    public final static String MAIN_MENU = "Enterprise_Manager_Client_window";

    // Tabs
    public final static String TAB_STORAGECENTER_SUMMARY = "Storage_Center_Summary_tab";
    /**
     * setupHelp registers this value as a key in pageHelpWithSubTopics, tied to
     * storageCenterStorageTabTreeNodes.
     */
    public final static String TAB_STORAGECENTER_STORAGE = "Storage_Center_Storage_tab";
    /**
     * setupHelp registers this value as a key tied to storageCenterHardwareTabTreeNodes.
     */
    public final static String TAB_STORAGECENTER_HARDWARE = "Storage_Center_Hardware_tab";
    /**
     * This value and TAB_STORAGECENTER_CHARTING are both registered by setupHelp against the same
     * node table.
     */
    public final static String TAB_STORAGECENTER_IOUSAGE = "Storage_Center_IO_Usage_tab";
    public final static String TAB_STORAGECENTER_CHARTING = "Storage_Center_Charting_tab";
    public final static String TAB_STORAGECENTER_DOWNSC = "Storage_Center_Summary_tab_down";
    /**
     * A null constant makes showAdvisor open the help index, because both paths treat a null page
     * as no page.
     */
    public final static String TAB_STORAGECENTER_NEEDSCONFIG = null;

    public final static String TAB_STORAGE_SUMMARY = "Storage_Summary_tab";
    public final static String TAB_STORAGE_STORAGECENTERS_SUMMARY = "Storage_Centers_Summary_tab";
    /**
     * Same string as TAB_FLUIDFS_SUMMARY_V3, and TAB_STORAGE_FLUICACHE_SUMMARY below equals
     * TAB_FLUIDCACHE_SUMMARY, so each pair opens the same page.
     */
    public final static String TAB_STORAGE_FLUIDFS_SUMMARY = "FluidFS_Summary_v3_tab";
    public final static String TAB_STORAGE_FLUICACHE_SUMMARY = "Fluid_Cache_Cluster_Summary_Tab";
    public final static String TAB_STORAGE_SC_COMPARISON= "Storage_Center_Comparison_tab";

    /**
     * These sub-panel constants are all null, so a help request from any of them opens the index.
     */
    public final static String TAB_STORAGECENTER_SUMMARY_Status  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_StorageHistory  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_StorageSummary  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_Alerts  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_Threshold  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_ReplValidation  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_IoUsage  = null;
    public final static String TAB_STORAGECENTER_SUMMARY_VolumeGrowth  = null;

    public final static String TAB_SERVERS = null;

    public final static String TAB_REPLICATION_REPLICATION = "Replications_tab";
    public final static String TAB_REPLICATION_LIVEVOLUME = "Live_Volumes_tab";
    public final static String TAB_REPLICATION_QOS = "QoS_Nodes_tab";
    public final static String TAB_REPLICATION_DR = "Restore_Points_tab";
    public final static String TAB_REPLICATION_RESTORE_PROGRESS = "Recovery_Progress_tab";
    public final static String TAB_REPLICATION_REMOTE_DATA_COLLECTOR = "Remote_Data_Collector_tab";
    public final static String TAB_REPLICATION_PRIMARY_DATA_COLLECTOR = "Primary_Data_Collector_tab";

    public final static String TAB_MONITORING_ALERTS = "Storage_Center_Alerts_tab";
    public final static String TAB_MONITORING_INDICATIONS = null;
    public final static String TAB_MONITORING_LOGS = "Storage_Center_Logs_tab";
    public final static String TAB_MONITORING_EVENTS = "Enteprise_Manager_Events_tab";

    public final static String TAB_THRESHOLDALERTS_ALERTS = "Threshold_Alerts_tab";
    public final static String TAB_THRESHOLDALERTS_DEFINITIONS = "Threshold_Definitions_tab";
    public final static String TAB_THRESHOLDALERTS_QUERY = "Threshold_Queries_tab";

    public final static String TAB_CHARGEBACK_RUNS = "Chargeback_Runs_tab";
    public final static String TAB_CHARGEBACK_DEPARTMENTS = "Chargeback_Departments_tab";

    public final static String TAB_REPORTS = "Report_tab";
    public final static String TAB_REPORTS_AUTOMATED_REPORT = "Automated_Reports_tab";

    public final static String TAB_FLUIDCACHE_SUMMARY = "Fluid_Cache_Cluster_Summary_Tab";
    public final static String TAB_FLUIDCACHE_DETAILS = null;
    public final static String TAB_FLUIDCACHE_PERFORMANCE = "Fluid_Cache_Cluster_Performance_Tab";
    public final static String TAB_FLUIDCACHE_CHARTING = "Fluid_Cache_Cluster_Charting_Tab";
    public final static String TAB_FLUIDCACHE_EVENTS = "Fluid_Cache_Cluster_Events_Tab";
    public final static String TAB_FLUIDCACHE_DOWN = "Fluid_Cache_Cluster_Down_Summary_Tab";

    public final static String TAB_FLUIDFS_SUMMARY = "FluidFS_Summary_tab";
	public final static String TAB_FLUIDFS_SUMMARY_STATUS = null;
	public final static String TAB_FLUIDFS_SUMMARY_STORAGECENTERSERVERS = null;
	public final static String TAB_FLUIDFS_SUMMARY_NODES = null;
	public final static String TAB_FLUIDFS_SUMMARY_NASVOLUMES = null;
	public final static String TAB_FLUIDFS_SUMMARY_LOADBALANCING = null;
    public final static String TAB_FLUIDFS_DETAILS = null;
    public final static String TAB_FLUIDFS_FILE_SYSTEM = null;
    public final static String TAB_FLUIDFS_PERFORMANCE = "FluidFS_Performance_tab";
    public final static String TAB_FLUIDFS_EVENTS = "FluidFS_Events_tab";
    public final static String TAB_FLUIDFS_STORAGECENTER= "FluidFS_Storage_Center_tab";
    public final static String TAB_FLUIDFS_NETWORK = null;

    public final static String TAB_FLUIDFS_SUMMARY_V3 = "FluidFS_Summary_v3_tab";
    public final static String TAB_FLUIDFS_SUMMARY_STATUS_V3 = null;
    public final static String TAB_FLUIDFS_SUMMARY_LOADBALANCING_V3 = null;
    public final static String TAB_FLUIDFS_SUMMARY_STORAGEUSAGE_V3 = null;
    public final static String TAB_FLUIDFS_SUMMARY_LASTHOUREVENTS_V3 = null;
    public final static String TAB_FLUIDFS_FILE_SYSTEM_V3 = "FluidFS_Clusters_File_System_v3_tab";
    public final static String TAB_FLUIDFS_SYSTEM_V3 = "FluidFS_Clusters_System_v3_tab";
    public final static String TAB_FLUIDFS_STORAGECENTER_V3= "FluidFS_Storage_Center_tab";
    public final static String TAB_FLUIDFS_EVENTS_V3 = "FluidFS_Events_tab";
    public final static String TAB_FLUIDFS_PERFORMANCE_V3 = "FluidFS_Performance_tab";

    public final static String TAB_FLUIDFS_SMB_SECURITY = null;
    public final static String TAB_FLUIDFS_SMB_CONTENT = "SMB_Share_Settings_Content_Tab";
    public final static String TAB_FLUIDFS_SMB_SECURITY_PERM = "SMB_Share_Security_Tab_Select_Group";
    public final static String TAB_FLUIDFS_CLUSTER_SECURITY = "FluidFS_Cluster_Settings_Security_Tab";
    public final static String TAB_FLUIDFS_VIRUS_SCAN = "Virus_Scan_Tab";

    public final static String TAB_SERVERS_FOLDER = "Servers_Folder_Summary_tab";
    public final static String TAB_SERVERS_VMWARE_CLUSTER = "Servers_VMware_vCenter_Cluster_Summary_tab";
	public final static String TAB_SERVERS_VMWARE_DATASTORE = "Servers_VMware_Datastore_Summary_tab";
	public final static String TAB_SERVERS_VMWARE_ESXSERVER = "Servers_ESX_Summary_tab";
    public final static String TAB_SERVERS_VMWARE_VIRTUALMACHINES = "Servers_VMware_Virtual_Machines_tab";
    public final static String TAB_SERVERS_VMWARE_DATASTORES = "Servers_VMware_Datastores_tab";
	public final static String TAB_SERVERS_VMWARE_VCENTER = "Servers_VMware_vCenter_Summary_tab";
	public final static String TAB_SERVERS_VMWARE_VIRTUALMACHINE = "Servers_VMware_Virtualmachine_Summary_tab";
    public final static String TAB_SERVERS_VMWARE_CONNECTIVITY = "Servers_VMware_Connectivity_tab";
    public final static String TAB_SERVERS_WINDOWS_CLUSTER = "Servers_Windowscluster_Summary_tab";
    public final static String TAB_SERVERS_WINDOWS_CLUSTERVOLUMES = "Servers_Windows_Cluster_Volumes_tab";
	public final static String TAB_SERVERS_WINDOWS_CLUSTERVOLUME = "Servers_Windows_Cluster_Volume_tab";
	public final static String TAB_SERVERS_WINDOWS_SERVER = "Servers_Windowsserver_Summary_tab";
    public final static String TAB_SERVERS_WINDOWS_VIRTUALMACHINES = "Servers_Windows_Virtual_Machines_tab";
    public final static String TAB_SERVERS_WINDOWS_VOLUMES = "Servers_Windows_Volumes_tab";
	public final static String TAB_SERVERS_WINDOWS_VOLUME = "Servers_Windowsvolume_Summary_tab";
	public final static String TAB_SERVERS_WINDOWS_VIRTUALMACHINE = "Servers_Windowsvm_Summary_tab";
    public final static String TAB_SERVERS_WINDOWS_CONNECTIVITY = "Servers_Windows_Connectivity_tab";
    public final static String TAB_SERVERS_ZNAS = "Servers_zNas_tab";
    public final static String TAB_SERVERS_IPMI = "Servers_IPMI_tab";
    
	// Dialogs
	public final static String DIALOG_USER_EDIT = "Edit_User_Settings_dialog";
	public final static String DIALOG_USER_EDITPASSWORD = "Change_Password_dialog";
    public final static String DIALOG_USER_EDIT_SUMMARY_SETTINGS = "Edit_Summary_Settings_dialog";
    public final static String DIALOG_UPDATE_USER_PREFERRED_LANG = null;

    public final static String DIALOG_DATACOLLECTOR_EDIT = "Edit_Data_Collector_Settings_dialog";
    public final static String DIALOG_DATACOLLECTOR_PHONEHOMENOW = "Phone_Home_Now_dialog";
    public final static String DIALOG_DATACOLLECTOR_GENERATEREPORTS = "Generate_Reports_dialog";

	public final static String DIALOG_STORAGECENTER_EDIT  = "Storage_Center_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_CONFIGUREISCSI  = "Configure_ISCSI_Connection_wizard";
	public final static String DIALOG_STORAGECENTER_CONFIGUREISCSINAT  = "Configure_NAT_dialog";
	public final static String DIALOG_STORAGECENTER_SELECT  = "Select_Storage_Center_dialog";
	public final static String DIALOG_STORAGECENTER_RECONNECT  = "Reconnect_to_Storage_Center_dialog";
	public final static String DIALOG_STORAGECENTER_PHONEHOMENOW  = "SC_Phone_Home_Now_dialog";
	public final static String DIALOG_STORAGECENTER_PHONEHOMEMODIFYPROXYSETTINGS  = "SC_Phone_Home_Proxy_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_SYSLOGSERVER_CREATE  = "Add_Syslog_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SYSLOGSERVER_DELETE  = "Remove_Syslog_Server_dialog";
	/**
	 * Create and modify share one value, so both open the same page; the same pattern recurs for
	 * several create/edit pairs below.
	 */
	public final static String DIALOG_STORAGECENTER_IPFILTER_CREATE  = "Create-Modify_IP_Filter_dialog";
	public final static String DIALOG_STORAGECENTER_IPFILTER_MODIFY  = "Create-Modify_IP_Filter_dialog";
	public final static String DIALOG_STORAGECENTER_IPFILTER_DELETE  = null;
	public final static String DIALOG_STORAGECENTER_IPFILTER_VIOLATIONS  = "Show_Access_Violations_dialog";
	public final static String DIALOG_STORAGECENTER_IPFILTER_DELETEVIOLATIONS  = null;
	public final static String DIALOG_STORAGECENTER_INHERITSETTINGS  = "SC_Inherit_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_SHUTDOWN_RESTART  = "SC_Shutdown-Restart_dialog";
    public final static String DIALOG_STORAGECENTER_KEY_SERVER_CERTS  = "Key_Management_Server_Certs_dialog";
	public final static String DIALOG_ADD_CONTROLLER  = null;
	public final static String DIALOG_CONTROLLER_RESTART  = null;
	public final static String DIALOG_CONTROLLER_SHUTDOWN_RESTART  = "Shutdown-Restart_Controller_dialog";
	public final static String DIALOG_CREATE_UPS  = null;
	public final static String DIALOG_EDIT_UPS  = null;
	public final static String DIALOG_REMOVE_UPS  = null;
	public final static String DIALOG_CONFIGURE_CONTROLLER  = "Controller_Edit_Settings_dialog";
	public final static String DIALOG_CONFIGURE_BMC  = null;
	public final static String DIALOG_CONFIGURE_ENCLOSURE  = "Enclosure_Edit_Settings_dialog";
	public final static String DIALOG_ISCSI_IO_PORTS_EDIT  = "Edit_iSCSI_IO_Cards_dialog";
	public final static String DIALOG_ISCSI_IO_PORT_EDIT  = "Edit_Settings_iSCSI_IO_Card_dialog";
	public final static String DIALOG_IO_PORT_EDIT  = "Edit_Settings_FC_SAS_dialog";
	public final static String DIALOG_VIRTUAL_IO_PORT_EDIT  = "Edit_Settings_FC_iSCSI_VirtualPort_dialog";
    public final static String DIALOG_STORAGECENTER_ALERT_ACKNOWLEDGE  = null;
	public final static String DIALOG_STORAGECENTER_PORT_PING_ADDRESS  = "Ping_Address_iSCSI_dialog";
	public final static String DIALOG_STORAGECENTER_SHOW_DOWN_PORTS  = null;
	public final static String DIALOG_STORAGECENTER_CONFIGURE_ISCSI_PORT = null;
    public final static String DIALOG_STORAGECENTER_CONFIGURE_EMBEDDED_PORTS  = null;
	public final static String DIALOG_STORAGECENTER_REPLACE_DISK  = null;
	public final static String DIALOG_STORAGECENTER_REPLACE_CONTROLLER  = null;
	public final static String DIALOG_STORAGECENTER_REPLACE_COOLINGFANSENSOR  = null;
	public final static String DIALOG_STORAGECENTER_REPLACE_POWERSUPPLY  = null;
	public final static String DIALOG_STORAGECENTER_REPLACE_ENCLOSURE  = null;
	public final static String DIALOG_STORAGECENTER_ADD_ENCLOSURE = null;
    public final static String DIALOG_STORAGECENTER_REMOVE_ENCLOSURE  = null;

	public final static String DIALOG_STORAGE_DISCOVERSTORAGECENTER  = null;
	public final static String DIALOG_STORAGE_ADDSTORAGECENTER = "Add_Storage_Center_wizard";
	public final static String DIALOG_STORAGECENTER_DELETE  = null;
	public final static String DIALOG_STORAGE_ADDFOLDER  = "Create-Edit_Storage_Folder_dialog";
	public final static String DIALOG_STORAGE_EDITFOLDER  = "Create-Edit_Storage_Folder_dialog";
	public final static String DIALOG_STORAGE_SELECTFOLDER  = "Select_Folder_dialog";
	public final static String DIALOG_SETUPD_ENABLE_INDICATOR  = null;
	public final static String DIALOG_SETUPD_DISABLE_INDICATOR  = null;
	public final static String DIALOG_SETUPD_DISCOVER_BY_MAC  = null;
	public final static String DIALOG_SETUPD_SHOW_DISKS  = null;

	public final static String DIALOG_STORAGECENTER_VOLUME_EMPTYRECYCLEBIN  = "Empty_Recycle_Bin_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATE  = "Create_Volume_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATEMULTIPLE  = "Create_Multiple_Volumes_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATE_GUIDED = "Create_Volume_wizard";
    public final static String DIALOG_STORAGECENTER_VOLUME_CREATEMULTIPLE_GUIDED  = "Create_Multiple_Volumes_wizard";
	public final static String DIALOG_STORAGECENTER_VOLUME_SELECT  = "Select_Volume_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATEFROMREPLAY  = "Create_Volume_from_Replay";
	public final static String DIALOG_STORAGECENTER_VOLUME_EDIT  = "Edit_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_VOLUME_EDIT_ADVANCED = "Edit_Advanced_Volume_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_EXPIREREPLAY  = "Expire_Replay_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_RECYCLE  = "Delete_Volume_to_recyclebin_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_DELETE  = "Delete_Volume_permanent_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_RESTORE  = null;
	public final static String DIALOG_STORAGECENTER_VOLUME_EXPAND  = "Expand_Volume_dialog";
	/**
	 * Equals DIALOG_STORAGECENTER_REPLAYPROFILE_CREATEREPLAY, so both actions lead to the same
	 * topic.
	 */
	public final static String DIALOG_STORAGECENTER_VOLUME_MANUALREPLAY  = "Create_Replay_fromVolume_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_REMOVEMAPPINGS  = "Remove_Mappings_volume_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATEBOOTFROMSAN  = "Create_Boot_from_SAN_Copy_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATEFOLDER  = "Create_Volume_Folder_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_EDITFOLDER  = "Edit_Folder_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_DELETEFOLDER  = "Delete_Volume_Folder_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_SELECTFOLDER  = "Select_Volume_Folder_dialg";
	public final static String DIALOG_STORAGECENTER_VOLUME_CREATE_FROM_SERVER_AGENT  = "Volume_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUME_REMOVEMAPPINGSAFFECTSREPLICATION  = null;
	public final static String DIALOG_STORAGECENTER_VOLUME_REMOVEMAPPINGSAFFECTSLIVEVOLUME  = null;
	public final static String DIALOG_STORAGECENTER_VOLUMES_SETREPLAYPROFILES  = "Set_Replay_Profiles_dialog";
	public final static String DIALOG_STORAGECENTER_VOLUMES_SETSTORAGEPROFILE  = "Set_Storage_Profile";
    public final static String DIALOG_STORAGECENTER_VOLUMES_REMOVEMAPPINGS  = null;

    public final static String DIALOG_STORAGECENTER_VOLUME_COPY = "Copy_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_VOLUME_MIRROR = "Mirror_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_VOLUME_MIGRATE = "Migrate_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_VOLUME_DELETECOPYMIRRORMIGRATE = null;
    public final static String DIALOG_STORAGECENTER_VOLUME_CMM_PRIORITY = "Set_Priority_dialog";

    public final static String DIALOG_STORAGECENTER_DISK_SELECT  = null;
	public final static String DIALOG_STORAGECENTER_DISK_RELEASE  = "Release_Disks_dialog";
	public final static String DIALOG_STORAGECENTER_DISK_CANCELRELEASE  = "Revert_Disk_To_Managed_dialog";
	public final static String DIALOG_STORAGECENTER_DISK_DELETE  = null;
    public final static String DIALOG_STORAGECENTER_DISK_RESTORE  = null;

	public final static String DIALOG_STORAGECENTER_DISKFOLDER_CREATE  = "Create_Disk_Folder_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_REBALANCERAID  = "Rebalance_RAID_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_CREATESTORAGETYPE  = "Create_Storage_Type_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_MODIFYTIERREDUNDANCY  = "Modify_Tier_Redundancy_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_MANAGEUNASSIGNED  = "Manage_Unassigned_Disks_dialog";
    public final static String DIALOG_STORAGECENTER_DISKFOLDER_ADDUNASSIGNEDDISKS  = "Add_Unassigned_Disks_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_EDIT  = "Disk_Folder_Edit_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_DISKFOLDER_DELETE  = null;

	public final static String DIALOG_STORAGECENTER_SERVER_CREATE  = "Create_Server_dialog";
    public final static String DIALOG_STORAGECENTER_SERVER_CREATECLUSTER  = "Create_Server_Cluster_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_CREATEVIRTUAL  = "Create_Virtual_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_EDIT  = "Edit_Server_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_DELETE  = "Delete_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_CREATEFOLDER  = "Create_Server_Folder_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_EDITFOLDER  = "Edit_Server_Folder_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_DELETEFOLDER  = "Delete_Server_Folder_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_MANUALHBA  = "Manually_Add_HBA_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_ADDTOCLUSTER  = "Add_Server_to_Cluster_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_REMOVEFROMCLUSTER  = "Remove_Server_from_Cluster_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_CONVERTTOVIRTUAL  = "Convert_to_Virtual_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_CONVERTTOPHYSICAL  = "Convert_to_Physical_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_ADDHBA  = "Add_HBAs_to_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_REMOVEHBA  = "Remove_HBAs_from_Server_dialog";
	public final static String DIALOG_STORAGECENTER_SERVER_REMOVEMAPPINGS  = "Remove_Mappings_from_Server_dialog";
    public final static String DIALOG_STORAGECENTER_SERVERCLUSTER_ADDSERVER = "Add_Server_to_Server_Cluster_clusternode_dialog";

    public final static String DIALOG_STORAGECENTER_SERVER_APPLYREPLAYPROFILE  = "Apply_Replay_to_Server_dialog";
    public final static String DIALOG_STORAGECENTER_SERVER_CREATEHOSTCACHECLUSTER = "Configure_Fluid_Cache_Cluster_Wizard";

    public final static String DIALOG_STORAGECENTER_SETUP_VMWAREHOST  = "Set_up_VMware_Host_Wizard";

    public final static String DIALOG_STORAGECENTER_SETUP_LOCALHOST  = "Set_up_localhost_Wizard";
    public final static String DIALOG_STORAGECENTER_SETUP_HOSTNOFCINITIATOR  = null;
    public final static String DIALOG_STORAGECENTER_SETUP_HOSTSELECTADAPATORFORISCSI  = null;

    public final static String DIALOG_STORAGECENTER_REMOTESTORAGECENTER_REMOVEHBA  = "Remove_HBA_from_Remote_Storage_Center_dialog";
	public final static String DIALOG_STORAGECENTER_REMOTESTORAGECENTER_DELETE  = null;

	public final static String DIALOG_STORAGECENTER_ADVANCED_MAPPING = "Advanced_Mapping_dialog";
    public final static String DIALOG_STORAGECENTER_MAP_VOLUME_TO_SERVER  = "Map_Volume_to_Server_dialog";
    public final static String DIALOG_STORAGECENTER_MAP_VOLUMES_TO_SERVER  = "Map_Volumes_to_Server_dialog";
	public final static String DIALOG_STORAGECENTER_MAP_EDIT  = "Edit_Mapping_Settings_dialog";
	public final static String DIALOG_STORAGECENTER_MAP_PROMOTE  = "Promote_Mapping_to_Cluster_dialog";
	public final static String DIALOG_STORAGECENTER_MAP_DEMOTE  = "Demote_Mapping_from_Cluster_dialog";
	public final static String DIALOG_STORAGECENTER_MAP_REMOVE  = "Remove_Mappings_dialog";

	public final static String DIALOG_STORAGECENTER_IMPORT_FROM_EXTERNAL_DEVICE  = "Import_from_External_Device_dialog";
	public final static String DIALOG_STORAGECENTER_EXTERNAL_DEVICE_DELETE  = null;

	public final static String DIALOG_STORAGECENTER_IO_CARD_SWAP  = "Configure_IO_Card_Changes_dialog";

    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_GENERATEFRONTEND  = null;
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_GENERATEBACKEND  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_FIBRECHANNEL  = "Create_Fault_Domain_dialog_FC";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_ISCSI  = "Create_Fault_Domain_dialog_iSCSI";
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_VLANCOPY = "Create_VLAN_copy_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_FIBRECHANNEL  = "Edit_FC_Fault_Domain_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_ISCSI  = "Edit_Fault_Domain_dialog_iSCSI";
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_ISCSI_ADVANCED  = "Edit_Port_Settings_dialog_iSCSI";
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_DELETE  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_ADDPORT  = "Add_Ports_to_Fault_Domain_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_REMOVEPORT  = "Remove_Ports_from_Fault_Domain_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CONFIGURENAT  = "Configure_NAT_dialog_FaultDomain";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_ADDNATTARGET  = "Create_iSCSI_NAT_Target_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDITNATTARGET  = "Modify_iSCSI_NAT_Target_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_REMOVENATTARGET  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_ADDNATINITIATOR  = "Create-Modify_iSCSI_NAT_Initiator_dialog";
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDITNATINITIATOR  = "Create-Modify_iSCSI_NAT_Initiator_dialog";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_REMOVENATINITIATOR  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_FIBRECHANNEL_INITIALCONIF  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_ISCSI_INITIALCONIF  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_FIBRECHANNEL_INITIALCONIF  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_ISCSI_INITIALCONIF  = null;
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CONFIGURECHAP  = "Configure_CHAP_dialog_FaultDomain";
	public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CHAPINITIATOR_CREATE  = "Add_Remote_CHAP_Initiator_dialog";
    public final static String DIALOG_STORAGECENTER_FAULTDOMAINS_CHAPINITIATOR_EDIT  = "Add_Remote_CHAP_Initiator_dialog";
    public final static String DIALOG_STORAGECENTER_REBALANCE_PORTS  = null;

	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_CREATE  = "Create-Edit_Replay_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_EDIT  = "Create-Edit_Replay_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_ADDOREDITRULE  = "Add-Edit_Rule_replayprofile_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_DELETE  = "Delete_Replay_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_SELECT  = "Select_Replay_Profiles_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_APPLYTOSERVER  = "Apply_Replay_to_Server_selectserver_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_APPLYTOVOLUMES  = "Apply_Replay_to_Volume_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_CREATEREPLAY  = "Create_Replay_fromVolume_dialog";
    public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_EDITREMOTERULE = "Edit_Remote_Replay_Expiration_singlerule_dialog";
    public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_EDITREMOTERULES  = "Edit_Remote_Replay_Expiration_multirule_dialog";
	public final static String DIALOG_STORAGECENTER_REPLAYPROFILE_DELETEREMOTERULE  = "Delete_Remote_Replay_Expiration_Rule_dialog";

	public final static String DIALOG_STORAGECENTER_STORAGEPROFILE_CREATE  = "Create_Storage_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_STORAGEPROFILE_EDIT  = "Edit_Storage_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_STORAGEPROFILE_DELETE  = "Delete_Storage_Profile_dialog";
	public final static String DIALOG_STORAGECENTER_STORAGEPROFILE_APPLYTOSERVER  = "Apply_StorageProfile_to_Server_dialog";
	public final static String DIALOG_STORAGECENTER_STORAGEPROFILE_APPLYTOVOLUMES  = "Apply_StorageProfile_to_Volume_dialog";

    public final static String DIALOG_STORAGECENTER_STORAGETYPE_DELETE  = null;

    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_REPLICATIONBASELINE = "Start_Replication_Baseline_wizard";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_EDIT_REPL_ATTRS  = "Edit_Volume_Replication_Baseline_Attributes_dialog";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_ADD_DISKS  = "Add_Portable_Volume_Disks_dialog";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_ADD_VOLUMES  = "Add_Portable_Volumes_wizard";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_MANAGE_DISKS_BASELINE  = "Manage_Portable_Volume_Disks_wizard";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_EDIT  = "Edit_Portable_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_ERASE  = "Erase_Portable_Volume_dialog";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_CANCEL_ERASE  = null;
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_EDIT_SECURITY_KEY  = "Edit_Encryption_Security_Key_dialog";
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_CANCEL_BASELINE  = null;
    public final static String DIALOG_STORAGECENTER_PORTABLEVOLUME_EDIT_SCHEDULE  = "Edit_Portable_Volume_Schedule_dialog";

    public final static String DIALOG_STORAGECENTER_ALERT_DELETE  = null;

    public final static String DIALOG_STORAGECENTER_FRUTICKET_VIEW  = null;
    public final static String DIALOG_STORAGECENTER_FRUTICKET_CLOSE  = null;

	public final static String DIALOG_STORAGECENTER_USER_CREATE  = "Create_Local_User_dialog";
	public final static String DIALOG_STORAGECENTER_USER_EDIT  = "Edit_Local_User_Settings_dialog";
    public final static String DIALOG_STORAGECENTER_USER_RESTORE  = "Restore_Deleted_User_dialog";
    public final static String DIALOG_STORAGECENTER_USER_REMOVE_LOCAL_GROUPS  = null;
	public final static String DIALOG_STORAGECENTER_USER_CHANGE_PASSWORD  = null;
	public final static String DIALOG_STORAGECENTER_USER_SELECT_USER_GROUPS  = "Select_Local_User_Groups_dialog";
	public final static String DIALOG_STORAGECENTER_USER_TEST_EMAIL  = null;
	public final static String DIALOG_STORAGECENTER_USERPREFS_EDIT  = "Configure_User_Preferences_dialog";
    public final static String DIALOG_STORAGECENTER_DEFAULT_USERPREFS_EDIT  = "Configure_Default_User_Prefs_dialog";

    public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_CREATE  = "Create_Local_User_Group_dialog";
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_EDIT_USERS  = "Manage_Users_LocalGroup_dialog";
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_EDIT_DIRECTORYGROUPS  = "Manage_Directory_User_Groups_LocalGroup_dialog";
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_EDIT_FOLDERS  = "Manage_Folders_LocalGroup_dialog";
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_VOLUME_FOLDERS  = null;
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_SERVER_FOLDERS  = null;
	public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_DISK_FOLDERS  = null;
    public final static String DIALOG_STORAGECENTER_LOCALUSERGROUP_REMOVE_USERS  = null;

    public final static String DIALOG_STORAGECENTER_DIRUSERGROUP_CREATE  = "Grant_Access_Directory_User_Group_dialog";
	public final static String DIALOG_STORAGECENTER_DIRUSERGROUP_EDIT  = "Edit_Directory_User_Group_dialog";
	public final static String DIALOG_STORAGECENTER_DIRUSERGROUP_REMOVE_LOCAL_GROUPS  = null;

    public final static String DIALOG_STORAGECENTER_DIRUSER_CREATE  = "Grant_Access_Directory_User_dialog";

    public final static String DIALOG_STORAGECENTER_DIRECTORYSERVICE_AUTO  = "Configure_Directory_Service_Automatic_Discovery_Wizard";
	public final static String DIALOG_STORAGECENTER_DIRECTORYSERVICE_MANUAL  = "Directory_Service_Manual_Configuration_Wizard";

	public final static String DIALOG_STORAGECENTER_SAVE_STORAGEUSAGE  = "Save_Storage_Usage_Data_dialog";
	public final static String DIALOG_STORAGECENTER_SAVE_STORAGEIOUSAGE  = "Save_IO_Usage_Data_dialog";

	public final static String DIALOG_STORAGECENTER_UPDATE  = "Update_Storage_Center_Page";
    public final static String DIALOG_STORAGECENTER_UPDATE_UTILITY  = "Configure_Update_Utility_dialog";

    public final static String DIALOG_STORAGECENTER_SC8000_4020  = "Configure_Storage_Center_Wizard";

    public final static String DIALOG_STORAGECENTER_MIRAGESETUP_INTRO  = "Storage_Center_Initial_Configuration";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_DISCOVER  = "Storage_Center_Initialize";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_SYSTEM_SETTINGS  = "Set_System_Information";
    public final static String DIALOG_STORAGECENTER_MIRAGESETUP_ADMIN_SETTINGS  = "Set_Administrator_Info";
    public final static String DIALOG_STORAGECENTER_MIRAGESETUP_ISCSI_FD_INTRO  = "Configure_iSCSI_Fault_Domains";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_ISCSI_FD  = "Fault_Domain_Page";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_CONFIRM  = "Confirm_Configuration_Page";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_AUTO_CONGIF_RUNNING  = "Initialize_Storage_Center";
    public final static String DIALOG_STORAGECENTER_MIRAGESETUP_FCSAS_FD_INTRO  = "FCSAS_Fault_Domains";
    public final static String DIALOG_STORAGECENTER_MIRAGESETUP_REVIEW_FD  = "Review_FE_Configuration";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_NTP  = "Configure_Time_Settings";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_SMTP  = "SMTP_Server_Settings";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_SAAGREEMENT  = "SupportAssist_Agreement";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_CONTACT_INFO  = "Provide_Contact_Info";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_COMPLETE_NEXT_STEPS  = "Configuration_Complete";
	public final static String DIALOG_STORAGECENTER_MIRAGESETUP_LOGIN  = "Log_in_to_Storage_Center";

    public final static String DIALOG_MONITORING_SAVE  = "Save_Monitoring_Data_dialog";

    public final static String DIALOG_SERVERS_EDITSETTINGS   ="Edit_Settings_serveragents_dialog";
	public final static String DIALOG_SERVERS_EDITFOLDER   ="Edit_Folder_serverview_dialog";
	public final static String DIALOG_SERVERS_CREATEFOLDER   ="Create_Folder_serverview_dialog";
	public final static String DIALOG_SERVERS_WINDOWSREGISTER   ="Register_Server_windows_dialog";
	public final static String DIALOG_SERVERS_VMWAREREGISTER   ="Register_Server_vmware_dialog";
	public final static String DIALOG_SERVERS_ZNASREGISTER   ="Register_Server_znas_dialog";
	public final static String DIALOG_SERVERS_WINDOWSPROPERTIES   ="Edit_Settings_windowsserver_dialog";
	public final static String DIALOG_SERVERS_WINDOWSVOLUMEPROPERTIES   ="Edit_Settings_windowsservervolume_dialog";
	public final static String DIALOG_SERVERS_WINDOWSCLUSTERPROPERTIES   ="Edit_Settings_windowsservercluster_dialog";
	public final static String DIALOG_SERVERS_WINDOWSCREATEVOLUME   ="Create_Volume_windowsserver_dialog";
	public final static String DIALOG_SERVERS_WINDOWSRECONNECT   ="Reconnect_to_Server_windows_dialog";
	public final static String DIALOG_SERVERS_VMWAREPROPERTIES   ="Edit_Settings_vmware_dialog";
	public final static String DIALOG_SERVERS_VMWAREVCENTERPROPERTIES   ="Edit_Settings_vmware_dialog";
	public final static String DIALOG_SERVERS_VMWARECREATEDATASTORE   ="Create_Datastore_vmware_dialog";
	public final static String DIALOG_SERVERS_VMWARERECONNECT   ="Reconnect_to_Server_vmware_dialog";
	public final static String DIALOG_SERVERS_VMWAREEXPANDDATASTORE   ="Expand_Datastore_dialog";
	public final static String DIALOG_SERVERS_ZNASPROPERTIES   ="Edit_Settings_zNAS_dialog";
	public final static String DIALOG_SERVERS_SPACERECOVERYHISTORY   ="Space_Recovery_History_dialog";
	public final static String DIALOG_SERVERS_ASSIGNVMTOSCSERVER   ="Assign_SC_Server_to_Virtual_Machine_wizard";
	public final static String DIALOG_SERVERS_CREATESCSERVERFORVM   ="Create_SC_Server_for_Virtual_Machine_wizard";
	public final static String DIALOG_SERVERS_ZNASRECONNECT   ="Reconnect_to_Server_zNAS_dialog";
	public final static String DIALOG_SERVERS_IPMIRECONNECT   ="Reconnect_to_IPMI_dialog";

	public final static String DIALOG_SERVERS_SERVER_DELETE   = null;
	public final static String DIALOG_SERVERS_CLUSTER_DELETE   = null;
	public final static String DIALOG_SERVERS_FOLDER_DELETE   = null;
	public final static String DIALOG_SERVERS_UPDATESERVERINFORMATION   = null;
	public final static String DIALOG_SERVERS_CLEARSEL   = null;
	public final static String DIALOG_SERVERS_POWEROFF   = null;
	public final static String DIALOG_SERVERS_POWERRESET   = null;
	public final static String DIALOG_SERVERS_POWERON   = null;
	public final static String DIALOG_SERVERS_RESCAN   = null;
	public final static String DIALOG_SERVERS_DELETEOBJECTS   = null;
    public final static String DIALOG_SERVERS_RUNSPACERECOVERY   = null;

    public final static String DIALOG_THRESHOLD_DEFINITION_CREATE  = "Create_Threshold_Definition_dialog";
	public final static String DIALOG_THRESHOLD_DEFINITION_EDIT  = "Edit_Threshold_Definition_dialog";
	public final static String DIALOG_THRESHOLD_DEFINITION_ADD_OBJECTS  = "Add_Objects_wizard";
	public final static String DIALOG_THRESHOLD_DEFINITION_REMOVE_OBJECTS  = null;
	public final static String DIALOG_THRESHOLD_DEFINITION_DELETE  = null;
	public final static String DIALOG_THRESHOLD_QUERY_DELETE  = null;
	public final static String DIALOG_THRESHOLD_OBJECT_LINK_DELETE  = null;
	public final static String DIALOG_THRESHOLD_ALERT_DELETE  = null;
	public final static String DIALOG_THRESHOLD_SAVE_QUERYRESULTS  = "Save_Query_Results_dialog";
	public final static String DIALOG_THRESHOLD_SAVE_ALERTS  = "Save_Threshold_Alerts_dialog";
	public final static String DIALOG_THRESHOLD_STORAGECENTER_SELECT_DEFINITIONS  = "Set_Threshold_Alert_Definitions_dialog";
	public final static String DIALOG_THRESHOLD_SELECT_DEFINITION  = "Select_Threshold_Definition_dialog";
	public final static String DIALOG_THRESHOLD_REPLACE_SC_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_OBJECT_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_VOLUME_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_VOLUMEFOLDER_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_CONTROLLER_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_CONTROLLERPORT_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_DISK_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_DISKCLASSES_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_REPLICATIONS_DEFINITIONS  = null;
    public final static String DIALOG_THRESHOLD_REPLACE_QOSNODES_DEFINITIONS  = null;
    public final static String DIALOG_THRESHOLD_REPLACE_SERVERS_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_SERVERFOLDERS_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_STORAGEPROFILES_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_STORAGETYPETIERS_DEFINITIONS  = null;
	public final static String DIALOG_THRESHOLD_REPLACE_STORAGETYPECLASSES_DEFINITIONS  = null;

	public final static String DIALOG_RECOMMEND_STORAGE_CENTER  = "Recommend_Storage_Center_dialog";


	// FluidFS Cluster v3 Dialogs
	public final static String DIALOG_FLUIDFS_REGISTER  = "Add_FluidFS_Cluster_v3_dialog";
	/**
	 * Same value as DIALOG_FLUIDFSNASPOOL_MODIFY_V3 and DIALOG_FLUIDFS_EXPAND_STORAGE_V3, so all
	 * three resolve to one topic.
	 */
	public final static String DIALOG_FLUIDFS_EXPANDNAS  = "Expand_NAS_Pool_dialog";
	public final static String DIALOG_FLUIDFS_RECONNECT  = "Reconnect_to_FluidFS_Cluster_v3_dialog";
    public final static String DIALOG_FLUIDFS_PHONEHOME  = null;
	public final static String DIALOG_FLUIDFS_ADDSTORAGECENTER  = "Add_Storage_Center_to_FluidFScluster_dialog";
	public final static String DIALOG_FLUIDFS_DELETECLUSTER  = null;
    public final static String DIALOG_FLUIDFS_UBERDELETECLUSTER  = null;
	public final static String DIALOG_FLUIDFS_ADDNASVOLUME  = "Create-Edit_NAS_Volume_dialog";
	public final static String DIALOG_FLUIDFS_CREATECIFSSHARE  = "Create-Edit_CIFS_Share_dialog";
	public final static String DIALOG_FLUIDFS_CREATENFSEXPORT  = "Create-Edit_NFS_Export_dialog";
	public final static String DIALOG_FLUIDFS_CREATESNAPSHOT  = "Create_Snapshot_dialog";
    public final static String DIALOG_FLUIDFS_CREATECLIENTNETWORK  = null;
    public final static String DIALOG_FLUIDFS_MODIFYCLIENTNETWORK  = "Modify_Client_Network";
	public final static String DIALOG_FLUIDFS_DELETECLIENTNETWORK  = null;
	public final static String DIALOG_FLUIDFS_UPGRADE_WIZARD  = "Upgrade_FluidFS_Cluster_v3_wizard";

    public final static String DIALOG_CHARGEBACK_EditSettings  = "Edit_Chargeback_Settings_wizard";
    public final static String DIALOG_CHARGEBACK_EditGreenSettings  = null;
    public final static String DIALOG_CHARGEBACK_CreateDepartment  = "Add_Department_dialog";
	public final static String DIALOG_CHARGEBACK_EditDepartment  = "Edit_Department_Settings_dialog";
	public final static String DIALOG_CHARGEBACK_AddVolumesToDepartment  = "Add_Volumes_to_Department_dialog";
    public final static String DIALOG_CHARGEBACK_AddVolumeFoldersToDepartment  = "Add_Volume_Foders_to_Department_dialog";
    public final static String DIALOG_CHARGEBACK_CreateDepartmentLineItem  = "Add_Department_Line_Item_dialog";
	public final static String DIALOG_CHARGEBACK_EditDepartmentLineItem  = "Edit_Department_Line_Item_dialog";
	public final static String DIALOG_CHARGEBACK_SAVE_CHARGEBACKDATA  = "Save_Chargeback_Data_dialog";
    public final static String DIALOG_CHARGEBACK_SAVE_DEPARTMENT_RUN_DATA  = "Save_Department_Run_Data_dialog";
    public final static String DIALOG_CHARGEBACK_DELETE_DEPARTMENT_LINE_ITEMS  = null;
	public final static String DIALOG_CHARGEBACK_DELETE_DEPARTMENTS  = null;
	public final static String DIALOG_CHARGEBACK_RUNNOW  = null;
	public final static String DIALOG_CHARGEBACK_DELETEDEPARTMENTOBJECTS  = null;

	public final static String DIALOG_REPORT_DELETE  = null;

	/**
	 * The wizard constant and the multi-volume constant share one value;
	 * DIALOG_LIVEVOLUME_CREATEWIZARD and DIALOG_LIVEVOLUME_CREATEMULTI below do likewise.
	 */
	public final static String DIALOG_REPLICATION_CREATEWIZARD  = "Create_Replication_multivolume_wizard";
	public final static String DIALOG_REPLICATION_CREATESINGLE  = "Create_Replication_singlevolume_wizard";
	public final static String DIALOG_REPLICATION_CREATEMULTI  = "Create_Replication_multivolume_wizard";
	public final static String DIALOG_REPLICATION_EDIT  = "Edit_Replication_dialog";
	public final static String DIALOG_REPLICATION_QOS_CREATE  = "Create_Replication_QoS_dialog";
	public final static String DIALOG_REPLICATION_QOS_EDIT  = "Edit_Replication_QoS_Settings_dialog";
	public final static String DIALOG_REPLICATION_QOS_EDITSCHEDULE  = "Edit_Replication_QoS_Schedule_dialog";
	public final static String DIALOG_REPLICATION_QOS_CREATE_WIZARD = "Create_Replication_QoS_wizard";
	public final static String DIALOG_REPLICATION_QOS_DELETE = null;
	public final static String DIALOG_REPLICATION_SIM_CREATEWIZARD  = "Create_Simulation_Replication_wizard";
	public final static String DIALOG_REPLICATION_SIM_CONVERTTOREPL_WIZARD  = "Convert_to_Replication_wizard";
	public final static String DIALOG_REPLICATION_SIM_CONVERTTOREPL_SINGLE  = "Convert_to_Replication_dialog";
	public final static String DIALOG_REPLICATION_REVERTTOREPLICATION  = null;
	public final static String DIALOG_REPLICATION_SWAPLIVEVOLUME  =null;
	public final static String DIALOG_REPLICATION_CANCELSWAPROLES  = null;
	public final static String DIALOG_REPLICATION_PAUSELIVEVOLUME  = null;
	public final static String DIALOG_REPLICATION_RESUME  = null;
	public final static String DIALOG_REPLICATION_DELETE  = "Delete_dialog_replication";
	public final static String DIALOG_REPLICATION_PAUSEMULTIPLE  = null;
	public final static String DIALOG_REPLICATION_RESUMEMULTIPLE  = null;
    public final static String DIALOG_REPLICATION_REMOVEMAPPINGAFFECTEDREPLICATION  = null;
	public final static String DIALOG_REPLICATION_REMOVEMAPPINGAFFECTEDLIVEVOLUME  = null;

	public final static String DIALOG_MANAGED_REPLICATION_CREATESINGLE  = "Managed_Replication_Settings_wizard";

	public final static String DIALOG_DR_SAVERESTOREPOINTS  = "Save_Restore_Points_dialog";
	public final static String DIALOG_DR_PREDEFINERESTOREPOINTS_WIZARD  = "Predefine_Disaster_Recovery_wizard";
	public final static String DIALOG_DR_DELETETEST  = "Delete_Test_DR_Volumes_dialog";
	public final static String DIALOG_DR_ACTIVATE_WIZARD  = "Activate_Disaster_Recovery_wizard";
	public final static String DIALOG_DR_TESTACTIVATE_WIZARD  = "Test_Activate_Disaster_Recovery_wizard";
	public final static String DIALOG_DR_RESTORE_WIZARD  = "Restore_Restart_DR_Volumes_wizard";
	public final static String DIALOG_DR_PREDEFINERESTOREPOINTS  = "Predefine_Disaster_Recovery_dialog";
	public final static String DIALOG_DR_ACTIVATE  = "Activate_Disaster_Recovery_dialog";
	public final static String DIALOG_DR_TESTACTIVATE  = "Test_Activate_Disaster_Recovery_dialog";
	public final static String DIALOG_DR_RESTORE  = "Restore_Restart_DR_Volumes_dialog";
    public final static String DIALOG_DR_DEACTIVATEDESTINATION  = null;

	public final static String DIALOG_LIVEVOLUME_CREATEWIZARD  = "Create_Live_Volume_multivolume_wizard";
	public final static String DIALOG_LIVEVOLUME_CREATESINGLE  = "Create_Live_Volume_singlevolume_wizard";
	public final static String DIALOG_LIVEVOLUME_CREATEMULTI  = "Create_Live_Volume_multivolume_wizard";
	public final static String DIALOG_LIVEVOLUME_EDIT  = "Edit_Live_Volume_dialog";
	public final static String DIALOG_CONVERT_REPL_TO_LIVEVOLUME  = "Convert_to_Live_Volume_dialog";
    public final static String DIALOG_LIVEVOLUME_DELETE  = "Delete_dialog_Live_Volume";
	public final static String DIALOG_LIVEVOLUME_BRINGPRIMARYVOLUMEONLINE  = null;

	public final static String DIALOG_REMOTEDC_CHANGE_SC_IP  = "Set_Remote_Host_or_IP_Address_dialog";
	public final static String DIALOG_REMOTEDC_CHANGE_DC_IP  = "Connect_to_New_Primary_DC_dialog";
	public final static String DIALOG_REMOTEDC_RECONNECT_DC  = "Reconnect_to_Primary_DC_dialog";


	// Fluid Cache Cluster dialogs
	public final static String DIALOG_FLUIDCACHE_EDITPOOL  = "Fluid_Cache_Edit_Settings";
	public final static String DIALOG_FLUIDCACHE_ADD  = null;
    public final static String DIALOG_FLUIDCACHE_RECONNECT  = null;
	public final static String DIALOG_FLUIDCACHE_ADD_SERVER  = "Fluid_Cache_Add_Server_wizard";
	public final static String DIALOG_FLUIDCACHE_ADD_DEVICE  = "Fluid_Cache_Add_Devices_wizard";
	public final static String DIALOG_FLUIDCACHE_ADD_VOLUME  = "Map_Volume_To_Server_wizard";
	public final static String DIALOG_FLUIDCACHE_ADD_STORAGECENTER  = "Fluid_Cache_Assign_Storage_Centers_wizard";
    public final static String DIALOG_FLUIDCACHE_REMOVE_SERVER  = "Fluid_Cache_Remove_Server_From_Cluster_dialog";
    public final static String DIALOG_FLUIDCACHE_REMOVE_DEVICE  = "Remove_Device_From_Cluster_dialog";
    public final static String DIALOG_FLUIDCACHE_REMOVE_VOLUME  = "Fluid_Cache_Remove_Mappings_dialog";
	public final static String DIALOG_FLUIDCACHE_PHONEHOMENOW = "Fluid_Cache_Phone_Home_Now_dialog";
    public final static String DIALOG_FLUIDCACHE_MAINTENANCE_MODE = "Fluid_Cache_Maintenance_Mode_dialog";
    public final static String DIALOG_FLUIDCACHE_UPDATE_SOFTWARE = null;
    public final static String DIALOG_FLUIDCACHE_SUBMIT_LICENSE = "Fluid_Cache_Submit_License_dialog";
	public final static String DIALOG_FLUIDCACHE_DELETE_VOLUME  = "Delete_(Volume)_dialog";


    // Dialogs FluidFS Cluster v3
    public final static String DIALOG_FLUIDFSNASVOLUME_ATTACHREPLICATION_V3  = "Create_Replication_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATECIFSSHARE_V3  = null;
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATENFSEXPORT_V3  = null;
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATEREPLICATIONSCHEDULE_V3  = "Create_Replication_Schedule_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATESNAPSHOT_V3  = "Create_Snapshot_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_MODIFYSNAPSHOT_V3  = "Edit_Snapshot_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATESNAPSHOTSCHEDULE_V3  = "Create_Snapshot_Schedule_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_SNAPSHOTSRESTORE_V3  = "Restore_NAS_Volum_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_SNAPSHOTCREATECLONE_V3  = "Create_NAS_Volume_Clone_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_SNAPSHOTROLLBACK_V3  = "Restore_Volume_From_Snapshot_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_DELETESNAPSHOT_V3  = null;
    public final static String DIALOG_FLUIDFSNASVOLUME_DELETE_V3  = null;
    public final static String DIALOG_FLUIDFSNASVOLUME_FLUIDFSRESTOREVOLUMECONFIG_V3  = "Restore_Volume_Config_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_MODIFY_V3  = "Edit_Settings_NAS_Volume_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_MODIFYDATAREDUCTION_V3  = "Edit_Data_Reduction_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_MODIFYSPACESETTINGS_V3  = "Edit_Volume_Space_Settings_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_CREATEFOLDER_V3  = null;

    public final static String DIALOG_FLUIDFSQUOTARULEUSER_CREATE_V3  = "Create_Quota_Rule_User_v3_dialog";
    public final static String DIALOG_FLUIDFSQUOTARULEUSER_DELETE_V3  = null;
    public final static String DIALOG_FLUIDFSQUOTARULEUSER_MODIFY_V3  = "Edit_Quota_Rule_User_v3_dialog";
    public final static String DIALOG_FLUIDFSQUOTARULEGROUP_CREATE_V3  = "Create_Quota_Rule_Group_v3_dialog";
    public final static String DIALOG_FLUIDFSQUOTARULEGROUP_DELETE_V3  = null;
    public final static String DIALOG_FLUIDFSQUOTARULEGROUP_MODIFY_V3  = "Edit_Quota_Rule_Group_v3_dialog";

	public final static String DIALOG_FLUIDFSQUOTARULEDIRECTORY_MODIFY  = "Edit_Directory_Quota_Rule";
	public final static String DIALOG_FLUIDFSQUOTARULEDIRECTORY_CREATE  = "Create_Directory_Quota_Rule";
	public final static String DIALOG_FLUIDFSQUOTARULEDIRECTORY_DELETE  = "Delete_Directory_Quota_Rule";

    public final static String DIALOG_FLUIDFSCLUSTER_CREATENASVOLUME_V3  = "Create-Edit_NAS_Volume_dialog";

    public final static String DIALOG_FLUIDFSCIFSSHARE_MODIFY_V3  = "Edit_CIFS_share_v3_dialog";
    public final static String DIALOG_FLUIDFSCIFSSHARE_DISCONNECT_V3  = null;
    public final static String DIALOG_FLUIDFSCIFSHOMESHARE_MODIFY_V3  = "Set_CIFS_Home_Share_dialog";
    public final static String DIALOG_FLUIDFSCIFSSHARE_DELETE_V3  = null;

    public final static String DIALOG_FLUIDFSNFSEXPORT_MODIFY_V3  = "Edit_NFS_export_v3_dialog";
    public final static String DIALOG_FLUIDFSNFSEXPORT_DELETE_V3   = null;

    public final static String DIALOG_FLUIDFSREPLICATIONSCHEDULE_DELETE_V3   = null;
    public final static String DIALOG_FLUIDFSREPLICATIONSCHEDULE_MODIFY_V3  = "Edit_Replication_Schedule_v3_dialog";

    public final static String DIALOG_FLUIDFSREPLICATION_PAUSE_V3  = null;
    public final static String DIALOG_FLUIDFSREPLICATION_RESUME_V3  = null;

    public final static String DIALOG_FLUIDFSLOCALUSER_CREATE_V3  = "Create_Local_User_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALUSER_MODIFY_V3  = "Edit_Local_User_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALUSER_CHANGEPASSWORD_V3  = "Change_Password_Local_User_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALUSER_DELETE_V3  = null;

    public final static String DIALOG_FLUIDFSLOCALGROUP_CREATE_V3  = "Create_Local_Group_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALGROUP_MODIFY_V3  = "Edit_Local_Group_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALGROUP_DELETE_V3  = null;


    public final static String DIALOG_FLUIDFSUSERDATABASE_MODIFY_V3  = "Edit_External_User_v3_dialog";

    public final static String DIALOG_FLUIDFSDIRECTORYSERVICE_JOIN_V3  = "Join_Domain_v3_dialog";
	public final static String DIALOG_FLUIDFSDIRECTORYSERVICE_MODIFY_V3   = null;
    public final static String DIALOG_FLUIDFSDIRECTORYSERVICE_LEAVE_V3   = null;

    /**
     * These four add and modify constants all equal DIALOG_FLUIDFSUSERDATABASE_MODIFY_V3, so they
     * resolve to one topic.
     */
    public final static String DIALOG_FLUIDFSNISSERVER_ADD_V3  = "Edit_External_User_v3_dialog";
    public final static String DIALOG_FLUIDFSLDAPSERVER_ADD_V3  = "Edit_External_User_v3_dialog";
    public final static String DIALOG_FLUIDFSNISSERVER_MODIFY_V3  = "Edit_External_User_v3_dialog";
    public final static String DIALOG_FLUIDFSLDAPSERVER_MODIFY_V3  = "Edit_External_User_v3_dialog";
    public final static String DIALOG_FLUIDFSNISSERVER_DELETE_V3  = null;
    public final static String DIALOG_FLUIDFSLDAPSERVER_DELETE_V3  = null;

    public final static String DIALOG_FLUIDFSNDMPCONFIGURATION_MODIFY_V3  = "Edit_NDMP_v3_dialog";
    public final static String DIALOG_FLUIDFSNDMPCONFIGURATION_MODIFYPASSWORD_V3  = "Change_NDMP_Password_v3_dialog";

    public final static String DIALOG_FLUIDFSADMINISTRATOR_CREATE_V3  = "Create_Administrator_User_v3_dialog";
    public final static String DIALOG_FLUIDFSADMINISTRATOR_MODIFY_V3  = "Edit_Settings_Admin_v3_dialog";
    public final static String DIALOG_FLUIDFSADMINISTRATOR_DELETE_V3   = null;
    public final static String DIALOG_FLUIDFSADMINISTRATOR_MANAGEVOLUMES_V3   = "Manage_Admin_Volumes_v3_dialog";

    public final static String DIALOG_FLUIDFSCLUSTER_DELETE_V3   = null;

    public final static String DIALOG_FLUIDFSMAPPINGPOLICY_MODIFY_V3  = "User_Mapping_Settings_v3_dialog";

    public final static String DIALOG_FLUIDFSMANUALMAPPING_CREATE_V3  = "Create_User_Mapping_v3_dialog";
    public final static String DIALOG_FLUIDFSMANUALMAPPING_MODIFY_V3  = "Edit_User_Mapping_v3_dialog";
    public final static String DIALOG_FLUIDFSMANUALMAPPING_DELETE_V3  = null;

    public final static String DIALOG_FluidFsRemoteCluster_CREATE_V3  = "Add_Remote_Cluster_Wizard_v3_dialog";
    public final static String DIALOG_FluidFsRemoteCluster_MODIFY_V3  = "Edit_Remote_Cluster_v3_dialog";
    public final static String DIALOG_FluidFsRemoteCluster_DELETE_V3   = null;


    public final static String DIALOG_FLUIDFSREPLICATION_PROMOTE_V3   = null;
    public final static String DIALOG_FLUIDFSREPLICATION_DEMOTE_V3   = null;
    public final static String DIALOG_FLUIDFSREPLICATION_START_V3   = null;
    public final static String DIALOG_FLUIDFSREPLICATION_DETACH_V3   = null;

    public final static String DIALOG_FLUIDFSAPPLIANCE_ADD_V3  = "Add_Appliances_to_FluidFS_v3_wizard";
    public final static String DIALOG_FLUIDFSSTORAGECENTER_ADD_V3  = "Add_Storage_Center_to_FluidFScluster_dialog";
    public final static String DIALOG_FLUIDFSAPPLIANCE_BLINK_V3   = null;
    public final static String DIALOG_FLUIDFSAPPLIANCE_DELETE_V3   = null;

    public final static String DIALOG_FLUIDFSANTIVIRUS_ADD_V3  = "Add_Antivirus_Scanner_v3_dialog";
    public final static String DIALOG_FLUIDFSANTIVIRUS_DELETE_V3   = null;


    public final static String DIALOG_FLUIDFSCONTROLLER_BLINK_V3   = null;
    public final static String DIALOG_FLUIDFSCONTROLLER_REBOOT_V3   = null;


    public final static String DIALOG_FLUIDFS_PASSWORDEXPIRATION_V3  = null;
    public final static String DIALOG_FLUIDFS_SELECTUSER_V3  = "Select_User_v3_dialog";
    public final static String DIALOG_FLUIDFS_SELECTGROUP_V3  = "Select_Group_v3_dialog";
    public final static String DIALOG_FLUIDFS_SELECTCOMPUTER  = "Select_Computer_Account_dialog";

    public final static String DIALOG_FLUIDFSSNAPSCHEDULE_MODIFY_V3  = "Edit_Snapshot_Schedule_v3_dialog";
    public final static String DIALOG_FLUIDFSSNAPSCHEDULE_DELETE_V3   = null;

    public final static String DIALOG_FLUIDFSNFSEXPORT_PERMISSIONS_V3  = "Add_Access_Permission_v3_dialog";

    public final static String DIALOG_FLUIDFSNASVOLUME_MODIFYQUOTADEFAULTS_V3  = "Set_Default_Quota_Settings_v3_dialog";
    public final static String DIALOG_FLUIDFSNASVOLUME_SELECT_V3  = "Select_NAS_Volume_v3_dialog";

    public final static String DIALOG_FLUIDFSDIAGNOSTIC_PROTOCOLS_V3   = null;
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_PERFORMANCE_V3  = "Run_Performance_v3_dialog";
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_NETWORK_V3  = "Run_Network_v3_dialog";
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_GENERAL_V3   = null;
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_FILESYSTEM_V3   = null;
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_CONNECTIVITY_V3  = "Run_Client_Diag_v3_dialog";
    public final static String DIALOG_FLUIDFSDIAGNOSTIC_ACCESSIBILITY_V3  = "Run_File_Accessibility_Diag_v3_dialog";

    public final static String DIALOG_FLUIDFSDIAGNOSTIC_GENERAL  = "Run_General_Diag_dialog";

    public final static String DIALOG_FLUIDFSCLUSTER_EDIT_V3  = "FluidFS_v3_Settings_dialog";
    public final static String DIALOG_FLUIDFSCLUSTER_UPGRADE_V3  = "Install_Software_Upgrade_v3_dialog";
    public final static String DIALOG_FLUIDFSSUPPORTUSER_MODIFY_V3  = "Change_Support_User_v3_dialog";
	public final static String DIALOG_FLUIDFSNASPOOL_MODIFY_V3  = "Expand_NAS_Pool_dialog";
    public final static String DIALOG_FLUIDFSNASPOOL_MODIFYSPACESETTINGS_V3  = "NAS_Pool_Settings_v3_dialog";

    public final static String DIALOG_FLUIDFSNASVOLUMEFOLDER_DELETE_V3  = null;
	public final static String DIALOG_FLUIDFSNASVOLUMEFOLDER_MODIFY_V3  = "Edit_NAS_Volume_Folder_v3_dialog";
	public final static String DIALOG_FLUIDFSNASVOLUMEFOLDER_CREATE_V3  = "Create_NAS_Volume_Folder_v3_dialog";

	public final static String DIALOG_FLUIDFSROUTERULE_CREATE_V3  = "Create_Static_Route_v3_dialog";
	public final static String DIALOG_FLUIDFSDEFAULTGATEWAY_CONFIGURE_V3  = "Configure_Default_Gateway_dialog";
    public final static String DIALOG_FLUIDFSROUTERULE_MODIFY_V3  = "Edit_Static_Route_v3_dialog";

	public final static String DIALOG_FLUIDFS_OPMODE_MODIFY_V3  = "Edit_Operation_mode_v3_dialog";

    public final static String DIALOG_FLUIDFSCLUSTER_CLIENTLOADBALANCINGMASSREBALANCING_V3   = null;
	public final static String DIALOG_FLUIDFSCLUSTER_CLIENTLOADBALANCINGMASSFAILBACK_V3   = null;

	public final static String DIALOG_FLUIDFS_EXPAND_STORAGE_V3  = "Expand_NAS_Pool_dialog";
	public final static String DIALOG_FLUIDFS_VALIDATE_STORAGE_CONNECTIONS_V3   = null;

	public final static String DIALOG_FLUIDFSCLUSTER_MOVECLIENT_V3  = "Move_Client_To_NAS_Controller_v3_dialog";
	public final static String DIALOG_FLUIDFSCLUSTER_PINCLIENT_V3  = "Pin_Client_To_NAS_Controller_v3_dialog";

	public final static String DIALOG_FLUIDFSCLUSTER_ACCEPTEULA_V3  = "Accept_License_Agreement_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALUSER_RESTORE_V3  = "Restore_Local_Users_v3_dialog";
    public final static String DIALOG_FLUIDFSLOCALGROUP_RESTORE_V3  = "Restore_Local_User_Groups_v3_dialog";

    public final static String DIALOG_FLUIDFS_CREATECLIENTNETWORK_V3  = "Create_Client_Network_v3_dialog";
    public final static String DIALOG_FLUIDFS_MODIFYCLIENTNETWORK_V3  = "Modify_Client_Network";
	public final static String DIALOG_FLUIDFS_ADDCLIENTIP_V3   = "Add_Client_IP_Address_v3_dialog";
	public final static String DIALOG_FLUIDFS_ADDCONTROLLERIP_V3   = "Edit_Controller_IP_Address_v3_dialog";
    public final static String DIALOG_FLUIDFS_CREATEMANAGEMENTNETWORK_V3   = "Add_FluidFS_Mgmt_Subnet_v3_dialog";

    public final static String DIALOG_FLUIDFS_FOLDERBROWSER  = "Select_Folder_v3_dialog";
    public final static String DIALOG_FLUIDFS_ISCSI_PORTAL_ADD  = "Add_iSCSI_Ports_v3_dialog";
    public final static String DIALOG_FLUIDFS_ISCSI_PORTAL_REMOVE  = "Remove_iSCSI_Ports_v3_dialog";
    public final static String DIALOG_FLUIDFSCLUSTER_MODIFYISCSIFABRICS  = "Modify_Settings_for_Fabric_SAN_v3_dialog";
    public final static String DIALOG_FLUIDFS_OPEN_FILES = null;
    public final static String DIALOG_FLUIDFS_CLUSTER_BMC  = "BMC_Network_Config";
    public final static String DIALOG_FLUIDFS_SECURITY_AUDIT_EVENTS  = null;


    // Help Topic Constants
	public final static String HELPTOPIC_WELCOME  = null;
	public final static String HELPTOPIC_TROUBLESHOOTDOWNHOSTCONNECTIONS  = "Troubleshooting_Initiators";
	/**
	 * Same value as DIALOG_STORAGECENTER_MIRAGESETUP_CONTACT_INFO; likewise
	 * HELPTOPIC_MIRAGE_ISCSIPORTS below equals HELPTOPIC_FAULTDOMAIN.
	 */
	public final static String HELPTOPIC_WHATSUPPORTASSISTCONTACTINFOISFOR  = "Provide_Contact_Info";
    public final static String HELPTOPIC_FAULTDOMAIN  = "About_Fault_Domains_Ports";
    public final static String HELPTOPIC_SCALERTS  = "Storage_Center_Alerts_indications";
    public final static String HELPTOPIC_SUPPORTASSIST = "Dell_SupportAssist_Management";
    public final static String HELPTOPIC_SC_HARDWARE_ISSUE = "Troubleshoot_SC_Hardware_Issue";
    public final static String HELPTOPIC_STORAGECENTER_INITALCONFIG_CONFIGPORTS = "How_connect_ports";
    public final static String HELPTOPIC_MIRAGE_ISCSINETWORK = "Setting_up_iSCSI_Network";
    public final static String HELPTOPIC_MIRAGE_ISCSIPORTS = "About_Fault_Domains_Ports";
    public final static String HELPTOPIC_MIRAGE_AUTOCONFIG = "More_Information_Initialization";
    public final static String HELPTOPIC_MIRAGE_TROUBLESHOOT_AUTOCONFIG = "Troubleshoot_Initialization_errors";
    public final static String HELPTOPIC_MIRAGE_EMTUTORIAL = "SCClient_Getting_Started";
    public final static String HELPTOPIC_MIRAGE_FCZONING = "Fibre_Channel_Zoning_Requirements";
    public final static String HELPTOPIC_STORAGECENTER_SETUP_HOSTISCSI  = "More_Information_iSCSI_Host";
    /**
     * Like every topic constant, this value is translated only when it matches a topic attribute
     * in the contexts file exactly. Otherwise getPageFromContexts logs the miss and the name
     * itself is used as the page.
     */
    public final static String HELPTOPIC_STORAGECENTER_UPDATE_UTILITY  = "SCUpdateUtil_info";
}
