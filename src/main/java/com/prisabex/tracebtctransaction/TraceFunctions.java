/*
 * Downloads the search-result page for an address over HTTP GET and returns its text, or a fixed
 * marker on failure. A caller can then pass that text to parseDocument. This object is its own SAX
 * handler: startElement, characters and endElement share tempVal, ctenaTransakce and ctemeCas
 * while the parse runs. Completed rows are appended to one list created in the constructor, so
 * repeated parses on the same instance add to the same list.
 */
package com.prisabex.tracebtctransaction;

import com.prisabex.tracebtctransaction.model.Transakce;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TraceFunctions extends DefaultHandler {

    /**
     * Keeps the last text given to parseDocument.
     */
    private String nactenyStringZNetu;
    char pomocnyChar;

    //promenne rozhrani extender
    private List<Transakce> transakce;
    private Transakce ctenaTransakce;
    /**
     * Turned on by a "tr" whose class is "date" and turned off after the next closing "td".
     */
    private boolean ctemeCas = false;

    //promenne k cteni xml
    private String tempVal;

    //zpravy k rizeni tasku
    private ArrayList<String> chyboveZpravy;

    public TraceFunctions(){
        //promenne rozhrani extender
        transakce = new ArrayList<Transakce>();
        chyboveZpravy = new ArrayList<>();
    }

    public List<Transakce> parseDocument(String nactenyStringZNetu) {
        this.nactenyStringZNetu = nactenyStringZNetu;

        // getBytes uses the platform default charset; the parser then decodes the bytes itself.
        ByteArrayInputStream rouraNactenihoVytrasovani = new ByteArrayInputStream(this.nactenyStringZNetu.getBytes());

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            parser = parserFactory.newSAXParser();
            // The parser calls back into startElement, characters and endElement on this object.
            // On a parse error the rows completed before it stay in the returned list.
            parser.parse(rouraNactenihoVytrasovani, this);
        } catch ( SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return transakce;
    }

    //rozhrani
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        tempVal = "";
        // The parser reports the element name alone; the row kind is its class attribute.
        if(qName.equalsIgnoreCase("tr") && "received".equalsIgnoreCase(attributes.getValue("class"))) {
            // Each "received" row starts a new transaction, which replaces the previous one as the
            // target of the next date.
            ctenaTransakce = new Transakce();
        }
        if(qName.equalsIgnoreCase("tr") && "date".equalsIgnoreCase(attributes.getValue("class"))){
            ctemeCas = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several calls; only the last chunk is kept, so a split
        // date keeps just its tail.
        tempVal = new String(ch,start,length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A date row is completed at the next closing "td" element, then the flag is reset so
        // later cells are skipped.
        if(qName.equalsIgnoreCase("td")) {
            if(ctemeCas){
                // The date is whatever text was last reported before this "td" closed, and the
                // transaction is added to the list only at this point.
                ctenaTransakce.setDatum(tempVal);
                transakce.add(ctenaTransakce);
                ctemeCas = false;
            }
        }
    }

    /**
     * The site every page is read from; the system property "walletexplorer.url" points it
     * elsewhere, such as a stand-in server on this machine.
     */
    public static final String WALLETEXPLORER_URL = System.getProperty("walletexplorer.url", "https://www.walletexplorer.com");

    public String nactiTrasovani(String adresa) {
        //pri chybe zustava "chybainternetu"
        String vysledek = "chybainternetu";
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Builds "<base>/?q=<encoded address>"; plain ASCII addresses are unchanged by
            // ISO-8859-2 encoding, for example "1abc" gives "/?q=1abc".
            String openUrl = WALLETEXPLORER_URL + "/?q=" + URLEncoder.encode(adresa,"iso-8859-2");
            HttpGet httpGet = new HttpGet(openUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            // UTF-8 is used only when the response does not name its own charset.
            vysledek = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        // Any encoding, URL or I/O failure leaves the "chybainternetu" marker, which callers
        // compare against; other runtime exceptions are not caught here.
        return vysledek;
    }

    public ArrayList<String> vratChyboveHlasky(){
        // Returns the list created in the constructor.
        return chyboveZpravy;
    }

}
