/*
 * Checks the order of country sources in CountryResolver and the country grouping in
 * ServerResponseParser. resolveCountry is called again and again on one GrsBaseInfo whose country
 * fields are cleared one at a time, so each call shows which source it falls through to. The
 * parser test feeds parseExtended JSON keyed the way the names read at run time, then maps the
 * base info's countries to their group.
 */
package com.huawei.hms.framework.network.grs.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.GrsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryResolverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void countryComesFromServiceThenRegisteredThenIssueCountryThenTheNetwork() {
        GrsParams params = new GrsParams(app, "resolver");
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("CN");
        info.setRegCountry("DE");
        info.setIssueCountry("FR");
        // The route-by list is split by "" into characters; only a blank one trims to a known (hidden) source name.
        String routeBy = " ";

        // With all three set, the service country wins. Clearing it falls back to the registered
        // country, and an empty registered country counts as unset, so the issue country comes
        // next.
        assertEquals("CN", CountryResolver.resolveCountry(app, params, routeBy, info, false));
        info.setSerCountry(null);
        assertEquals("DE", CountryResolver.resolveCountry(app, params, routeBy, info, false));
        info.setRegCountry("");
        assertEquals("FR", CountryResolver.resolveCountry(app, params, routeBy, info, false));
        info.setIssueCountry(null);
        // the network route query starts in the background and gives the cached route, none yet
        assertEquals("", CountryResolver.resolveCountry(app, params, routeBy, info, false));
        // A route-by of "x" gives no known source and still yields the empty cached route. An
        // empty route-by yields null.
        assertEquals("", CountryResolver.resolveCountry(app, params, "x", info, false));
        assertNull(CountryResolver.resolveCountry(app, params, "", info, false));
    }

    @Test
    public void countryGroupsMapTheBaseInfoCountriesAndNeedCountries() {
        ServerResponseParser parser = new ServerResponseParser(app, true);
        assertFalse("the app config asset is hidden", parser.isReady());
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        info.setIssueCountry("JP");

        // keys as the hidden names read them at run time
        assertEquals(0, parser.parseExtended("{\"\":[{\"\":[\"CN\",\"DE\"]}]}"));
        // groupCountries maps each base-info country found in a group to that group's JSON text:
        // "DE" maps to ["CN","DE"], "JP" to nothing, and the parsed groups are cleared afterwards.
        parser.groupCountries(info);
        assertEquals("[\"CN\",\"DE\"]", parser.countryGroupIds.get("DE"));
        assertNull(parser.countryGroupIds.get("JP"));
        assertNull("groups are grouped once", parser.countryGroups);

        // The result is -1 for a group with an empty country list, for a document without the
        // expected key, and for text that is not JSON.
        assertEquals("a group without countries", -1, parser.parseExtended("{\"\":[{\"\":[]}]}"));
        assertEquals(-1, parser.parseExtended("{\"groups\":[]}"));
        assertEquals(-1, parser.parseExtended("not json"));
    }
}
