/*
 * Checks that Url reads the static setting UrlCliente.host each time a getter runs. Every public
 * no-argument String getter is called through reflection under two hosts, and each address may
 * differ only by its host.
 */
package com.nortatix.motoboy;

import com.nortatix.UrlCliente;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * UrlCliente.host is the program's one host setting, and every address that Url gives
 * follows it at call time.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlTest {
    /**
     * JUnit makes a fresh instance for each test, so this field holds the host as it was before
     * that test changed the shared static field.
     */
    private final String hostAntes = UrlCliente.host;

    @After
    public void restauraHost() {
        UrlCliente.host = hostAntes;
    }

    /** Every public no-argument String getter of Url, by name, as one Url instance answers now. */
    private static Map<String, String> getters(Url url) throws Exception {
        // A TreeMap keys the results by method name, so the two runs line up name by name. Every
        // getter is invoked on the one instance passed in.
        Map<String, String> valores = new TreeMap<>();
        for (Method m : Url.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 0
                    && m.getReturnType() == String.class && m.getName().startsWith("get")) {
                valores.put(m.getName(), (String) m.invoke(url));
            }
        }
        return valores;
    }

    @Test
    public void everyAddressFollowsTheHostSettingAtCallTime() throws Exception {
        // The same instance serves both runs: if a getter kept a value from construction or from
        // its first call, the second map would still show the old host.
        Url url = new Url();

        UrlCliente.host = "antigo.example:8443";
        Map<String, String> antes = getters(url);
        UrlCliente.host = "novo.example:9443";
        Map<String, String> depois = getters(url);

        // getHost drops the port, getDominio adds the https scheme and the /mobile/v50 path, and
        // the privacy-policy address has no scheme. getTemHttps gives S.
        assertEquals("novo.example", depois.get("getHost"));
        assertEquals("https://novo.example:9443/mobile/v50", depois.get("getDominio"));
        assertEquals("novo.example:9443/politicaPrivacidadeAndroid.php", depois.get("getUrlPoliticaPrivacidade"));
        assertEquals("S", depois.get("getTemHttps"));

        int enderecos = 0;
        for (Map.Entry<String, String> e : depois.entrySet()) {
            String nome = e.getKey();
            // These two are not addresses, so the host-swap check skips them.
            if (nome.equals("getHost") || nome.equals("getTemHttps")) {
                continue;
            }
            enderecos++;
            String velho = antes.get(nome);
            String novo = e.getValue();
            assertTrue(nome + " before: " + velho, velho.contains("antigo.example:8443"));
            assertEquals(nome, velho.replace("antigo.example:8443", "novo.example:9443"), novo);
            assertFalse(nome + " keeps the old host: " + novo, novo.contains("antigo"));
            // Apart from the domain and the privacy-policy address, every getter must be an
            // endpoint under the domain's path with no query string.
            if (!nome.equals("getUrlPoliticaPrivacidade") && !nome.equals("getDominio")) {
                assertTrue(nome + ": " + novo, novo.startsWith("https://novo.example:9443/mobile/v50/"));
                assertFalse(nome + " carries a query: " + novo, novo.contains("?"));
            }
        }
        // More than 20 getters must be found, so the loop cannot pass by checking nothing.
        assertTrue("URL getters found: " + enderecos, enderecos > 20);
    }
}
