package cern.accsoft.gui.beans;

import cern.accsoft.gui.frame.MessageManager;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

/**
 * Some functions to manage URLs.
 * 
 */
public final class UrlUtilities {

    /**
     * Run through Runtime.exec(String), which splits the command on whitespace, so no argument
     * here can contain a space.
     */
    private static final String SCL_DEFAULT_APPS_CONFIGURATOR = "gnome-default-applications-properties";
    /**
     * The cmd /c prefix is needed because control is started through the Windows command
     * interpreter.
     */
    private static final String WIN_DEFAULT_APPS_CONFIGURATOR = "cmd /c control /name Microsoft.DefaultPrograms";

    /**
     * Utility classes should not have a public constructor, so it is "private".
     */
    private UrlUtilities() {
        // not instantiable.
    }

    /**
     * The prefix for URLs that open an email client
     */
    private static final String MAILTO_PREFIX = "mailto:";

    /**
     * Organisation home page.
     */
    public static final String CERN_URL = "http://www.organisation.example/";

    /**
     * The root web URL for the controls team.
     */
    public static final String PSCO_URL = "http://controls.example/";

    /**
     * Each page constant below appends a page name and its item names to this root. Callers then
     * append the item values after the final colon, comma-separated, in the same order as the item
     * names.
     */
    private static final String DB_ROOT_URL = "http://configdb.example/pls/htmldb_dbabco/f?p=CONFIG_BROWSER:";

    /**
     * To get device (ESS) specific Data/Properties.
     */
    public static final String EQP_DESC_URL = DB_ROOT_URL + "DEVICE_DATA:::::P12_DEVICE_NAME:";

    /** To get data for an equipment which propName can be null or not. */
    public static final String EQP_FULL_DESC_URL = DB_ROOT_URL + "DEVICE_DATA:::::P12_DEVICE_NAME:";

    /** To get data about an Equipment who belong to a class. */
    public static final String DSC_DESC_URL = DB_ROOT_URL + "HARDWARE_DATA:::::P10_DSC:";

    /** To get data about a class. */
    public static final String CLASS_DESC_URL = DB_ROOT_URL + "CLASS_DETAILS:::::P8_CLASS:";
    /** To get data about an op. configuration. */
    public static final String OPCONFIG_DESC_URL = DB_ROOT_URL + "OPCONFIG_DATA:::::P55_CONFIG:";
    /** To get data about a working set. */
    public static final String WSET_DESC_URL = DB_ROOT_URL + "WORKING_SET:::::P50_QUERY,P50_CONFIG:YES:";

    /** To get data about a knob who has no properties. */
    public static final String KNOB_DESC_URL = DB_ROOT_URL + "CONSOLEDISPLAYS:::::P25_CLASS:";
    /** To get data about a knob who have properties. */
    public static final String KNOB2_DESC_URL = DB_ROOT_URL + "CONSOLEDISPLAYS:::::P25_CLASS:";
    /** To get data about a reference. */
    public static final String REF_URL = DB_ROOT_URL + "REF_USER_LINE:::::P94_LINE_NO:";
    /** To get data about an archiving variable. */
    public static final String ARCH_URL = DB_ROOT_URL + "ARCHIVE_DETAILS:::::P96_ARCH_NO:";
    /** To get data about a meta_property. */
    public static final String METAPROP_URL = DB_ROOT_URL + "METAPROP_DETAILS:::::P35_CLASS,P35_VERSION,P35_PROPERTY:";
    /** To get meta_properties list for a class. */
    public static final String METAPROPERTIES_URL = DB_ROOT_URL + "METAPROPERTIES:::::P36_CLASS,P36_VERSION:";
    /** To get data about a property description. */
    public static final String PROPDESC_URL = DB_ROOT_URL
            + "PROPERTY_DESCRIPTION:::::P39_CLASS,P39_IMPLEMENTATION,P39_PROP:";
    /** To get properties list for a class. */
    public static final String PROP_EXTENDED_URL = DB_ROOT_URL + "FPROPERTY_EXTENDED:::::P89_CLASS,P89_VERSION:";

    /** To get data about a specific property. */
    public static final String PROP_DETAIL_URL = DB_ROOT_URL + "IO_ITEM:::::P48_CLASS,P48_VERSION,P48_PROPERTY:";

    /**
     * To get the full description URL for the desired equipment
     * 
     * @param equipmentName name of the equipment
     * @return url for the full descripton of equipment
     */
    public static String getFullEquipmentDescriptionURL(String equipmentName) {
        // The name is appended as given, without URL encoding. A null name becomes the text
        // "null".
        StringBuffer sb = new StringBuffer(EQP_FULL_DESC_URL);
        sb.append(equipmentName);
        return sb.toString();
    }

    /**
     * To get the URL that leads to the info about the specified equipment.
     * 
     * @param equipmentName the name of the equipment for which you want to get the URL
     * @return the URL that leads to the info about the specified equipment.
     */
    public static String getEquipmentDescriptionURL(String equipmentName) {
        StringBuffer sb = new StringBuffer(EQP_DESC_URL);
        sb.append(equipmentName);
        return sb.toString();
    }

    /**
     * To get the URL that leads to the META Property.
     * 
     * @param classname the class name to get the URL into CONLSA browser
     * @param classVersion the version of the class
     * @param propertyName the property name to get the URL into CONLSA browser
     * @return The META property URL
     */
    public static String getMetaPropertyURL(String classname, String classVersion, String propertyName) {
        StringBuffer sb = new StringBuffer(METAPROP_URL);
        sb.append(classname);
        sb.append(",");
        sb.append(classVersion);
        sb.append(",");
        try {
            // Only the property name is encoded. URLEncoder turns spaces into '+', so "A B"
            // becomes "A+B". UTF-8 is always supported by the JVM, so the raw fallback below is
            // not reached in practice.
            sb.append(URLEncoder.encode(propertyName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(propertyName);
        }

        return sb.toString();
    }

    /**
     * To get the URL that leads to the property extended page for the class.
     * 
     * @param classname the class name to get the URL into CONLSA browser
     * @param classVersion the version of the class
     * @return The property extended URL
     */
    public static String getPropertyExtendedURL(String classname, String classVersion) {
        StringBuffer sb = new StringBuffer(PROP_EXTENDED_URL);
        sb.append(classname);
        sb.append(",");
        sb.append(classVersion);

        return sb.toString();
    }

    /**
     * To get the URL that leads to the property detail page for the class.
     * 
     * @param classname the class name to get the URL into CONLSA browser
     * @param classVersion the version of the class
     * @param propertyName the property name of the class
     * @return The property detail URL
     */
    public static String getPropertyDetailURL(String classname, String classVersion, String propertyName) {
        // All three values are appended as given. None of them is URL-encoded.
        StringBuffer sb = new StringBuffer(PROP_DETAIL_URL);
        sb.append(classname);
        sb.append(",");
        sb.append(classVersion);
        sb.append(",");
        sb.append(propertyName);

        return sb.toString();
    }

    /**
     * To get the URL that leads to the meta-properties page for the class.
     * 
     * @param classname the class name to get the URL into CONLSA browser
     * @param classVersion the version of the class
     * @return The meta-properties URL
     */
    public static String getMetaPropertiesURL(String classname, String classVersion) {
        StringBuffer sb = new StringBuffer(METAPROPERTIES_URL);
        sb.append(classname);
        sb.append(",");
        sb.append(classVersion);

        return sb.toString();
    }

    /**
     * To get the URL that leads to the property description for the class.
     * 
     * @param classname the class name to get the URL into CONLSA browser
     * @param classImpl the version of the class
     * @param propertyName the property name to get the URL into CONLSA browser
     * @return The property description URL
     */
    public static String getPropertyDescriptionURL(String classname, String classImpl, String propertyName) {
        StringBuffer sb = new StringBuffer(PROPDESC_URL);
        sb.append(classname);
        sb.append(",");
        sb.append(classImpl);
        sb.append(",");
        try {
            // As in getMetaPropertyURL, only the property name is encoded; the class name and
            // implementation are appended raw.
            sb.append(URLEncoder.encode(propertyName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(propertyName);
        }

        return sb.toString();
    }

    /**
     * To get the URL to Browser the DSC.
     * 
     * @param dscName the DSC name to get the URL into CONLSA browser
     * @return the full URL with the DSC name.
     */
    public static String getDscDescriptionURL(String dscName) {
        StringBuffer sb = new StringBuffer(DSC_DESC_URL);
        sb.append(dscName);
        return sb.toString();
    }

    /**
     * To get the URL to Browser the class.
     * 
     * @param className the class name to get the URL into CONLSA browser
     * @return the full URL with the class name.
     */
    public static String getClassDescriptionURL(String className) {
        StringBuffer sb = new StringBuffer(CLASS_DESC_URL);
        sb.append(className);
        return sb.toString();
    }

    /**
     * Failures are reported through MessageManager, not thrown. The acknowledgement is shown only
     * if setContents returned normally.
     */
    private static void copyToClipboard(String content, String ackMessage) {
        try {
            StringSelection stringSelection = new StringSelection(content);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, null);
            MessageManager.info(ackMessage, null);
        } catch (Exception exception) {
            MessageManager.error("Cannot write to the clipboard", exception, null);
        }
    }

    /**
     * If the URL does not start with "http", "http://" is added. If the default web browser is not available or it
     * cannot be run, then an error message is displayed with an option to configure the OS "default programs" and the
     * address of the requested web page is copied to the clipboard as a convenience for the user.
     * 
     * @param urlStringArg the URL of the desired web page
     */
    @SuppressWarnings("PMD")
    public static void openUrlInDefaultBrowser(String urlStringArg) {

        if (!Desktop.isDesktopSupported()) {
            MessageManager.error(
                    "Cannot open the default web browser. The url is available in the clipboard",
                    null,
                    null);
            copyToClipboard(urlStringArg, "The web address is available in the clipboard");
            return;
        }

        String urlString = urlStringArg;
        if (!urlString.startsWith("http")) {
            urlString = "http://" + urlString;
        }

        // try to open the browser and, if it cannot be run,
        // offer to configure the defaults or to copy the address to the clipboard
        try {
            // A syntax error only reports the problem. The configure-or-copy dialog is offered for
            // IOException alone.
            URI uri = new URI(urlString);
            Desktop.getDesktop().browse(uri);
        } catch (URISyntaxException e) {
            MessageManager.error("Illegal URL syntax: [" + urlString + "]", e, null);
        } catch (IOException e) {
            MessageManager.error("Cannot open given URL: [" + urlString + "]", e, null);
            // The dialog is modal and blocks the calling thread until the user answers.
            switch (JOptionPane.showOptionDialog(null,
                    "Do you want to configure the system's default browser?\n"
                            + "If you select no, the web address will be copied to the clipboard",
                    "Error opening the default browser",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    null,
                    null)) {
            case JOptionPane.YES_OPTION:
                openOSDefaultAppsConfigurator();
                break;
            case JOptionPane.NO_OPTION:
                copyToClipboard(urlString, "The manual's web address is available in the clipboard");
                break;
            default:
                // cancel option or Esc has been pressed: no action
                break;
            }

        } catch (Exception e) {
            // Catches any other failure, such as an unsupported browse action or a security
            // exception, and only reports it.
            MessageManager.error("Unknown error trying to open: [" + urlString + "]", e, null);
        }
    }

    /**
     * Launches a program that allows the user to select the default programs: web browser, mail client...
     */
    private static void openOSDefaultAppsConfigurator() {
        // Every OS whose name does not start with "Windows" gets the GNOME configurator.
        String osName = System.getProperty("os.name");
        String commandLine;
        if (osName.startsWith("Windows")) {
            commandLine = WIN_DEFAULT_APPS_CONFIGURATOR;
        } else {
            commandLine = SCL_DEFAULT_APPS_CONFIGURATOR;
        }

        try {
            // The process is started and not waited for. Its exit status and output are ignored.
            Runtime.getRuntime().exec(commandLine);
        } catch (IOException e) {
            MessageManager.error("Error running " + commandLine + ". ", e, null);
        }
    }

    /**
     * Parses the mailto URI and copies the email addresses to the clipboard. This is a helper method used with the
     * default mail client is not available in the system.
     * 
     * @param uriStr the URI pointing to the mail addresses
     */
    private static void copyMailAddressToClipboard(String uriStr) {
        // With no query part, everything after the prefix is taken. For example,
        // "mailto:a@x?subject=hi" copies "a@x". The string must be at least as long as the prefix,
        // or substring throws.
        int questionMarkIdx = uriStr.indexOf("?");
        if (questionMarkIdx < 0) {
            questionMarkIdx = uriStr.length();
        }
        String onlyAddresses = uriStr.substring(MAILTO_PREFIX.length(), questionMarkIdx);
        copyToClipboard(onlyAddresses, "The email address is available in the clipboard");
    }

    /**
     * Opens the default mail client to send the given message (subject + body) to the given recipients.
     * 
     * @param address A mailto URI containing the target email addresses and the message is shown to the user to
     *            edit it
     */
    @SuppressWarnings("PMD")
    public static void openDefaultMailClient(String address) {
        // In this branch the clipboard copy relies on copyMailAddressToClipboard, which expects
        // the mailto: prefix.
        if (!Desktop.isDesktopSupported()) {
            MessageManager.error(
                    "Cannot open the default mail client. The address is available in the clipboard",
                    null,
                    null);
            copyMailAddressToClipboard(address);
            return;
        }

        try {
            // A URISyntaxException from this constructor is caught only by the generic Exception
            // handler below. The IllegalArgumentException handler covers a URI whose scheme is not
            // mailto.
            URI mailTo = new URI(address);
            Desktop.getDesktop().mail(mailTo);
        } catch (IllegalArgumentException e) {
            MessageManager.error("Invalid format. A mailto: url was expected, trying to open: " + address, e,
                    null);
        } catch (IOException exception) {
            MessageManager.error("Cannot open the default mail client", exception, null);
            switch (JOptionPane.showOptionDialog(null,
                    "Do you want to configure the system's default mail client?\n"
                            + "If you select no, the email address will be copied to the clipboard",
                    "Error opening the default mail client",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    null,
                    null)) {
            case JOptionPane.YES_OPTION:
                openOSDefaultAppsConfigurator();
                break;
            case JOptionPane.NO_OPTION:
                copyMailAddressToClipboard(address);
                break;
            default:
                // cancel option or Esc has been pressed: no action
                break;
            }
        } catch (Exception e) {
            MessageManager.error("Unknown error trying to send the following mail: [" + address + "]", e,
                    null);
        }
    }

}
