/*
 * Starts a local Solr once for the class and adds two speed-limit documents about 17 m apart in
 * latitude, plus one address document. It then runs the DAO look-ups in a fixed order. The second
 * test stops Solr itself, so it must run last.
 */
package com.s5.dao;

import static org.junit.jupiter.api.Assertions.*;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.embedded.JettySolrRunner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.LocalSolr;

/** The Solr look-ups against a real local Solr on the port that the shipped settings name. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SolrLookupTest {

	private static JettySolrRunner solr;

	/**
	 * fields holds name and value pairs in turn, so an odd count would fail at the last name. Each
	 * document is committed at once so that the look-ups can see it.
	 */
	private static void add(String core, Object... fields) throws Exception {
		try (SolrClient client = new HttpSolrClient.Builder(solr.getBaseUrl() + "/" + core).build()) {
			SolrInputDocument doc = new SolrInputDocument();
			for (int i = 0; i < fields.length; i += 2) {
				doc.addField((String) fields[i], fields[i + 1]);
			}
			client.add(doc);
			client.commit();
			client.query(new SolrQuery("*:*"));
		}
	}

	@BeforeAll
	static void startSolr() throws Exception {
		solr = LocalSolr.start(8983);
		add("speedlimit_orn_1", "id", "far", "lat_long", "45.00015,-74.0", "speedlimit", "30", "ogf_id", "99");
		add("speedlimit_orn_1", "id", "near", "lat_long", "45.0,-74.0", "speedlimit", "50", "ogf_id", "1234");
		add("address", "id", "1", "Im_Long_lat", "45.0,-74.0", "Im_Loc_Street", "O'Connor St", "Im_Loc_City",
				"Ottawa", "Im_Loc_State", "", "Im_Loc_PostalCode", "K1P 1A1", "Im_Loc_Contry", "Canada");
	}

	@AfterAll
	static void stopSolr() throws Exception {
		solr.stop();
	}

	@Test
	@Order(1)
	void searchesAddress() {
		// The apostrophe is dropped from the street, and the empty state is left out of the joined
		// text. A point 0.0005 degrees north still finds the address, but one 0.002 degrees north
		// finds none.
		assertEquals("OConnor St, Ottawa, K1P 1A1, Canada", new SolrOperationDAO().searchAddress(45.0005, -74.0));
		assertNull(new SolrOperationDAO().searchAddress(45.002, -74.0));
	}

	@Test
	@Order(2)
	void searchesSpeedLimit() throws Exception {
		// 45.00003 lies nearer the document at 45.0 than the one at 45.00015, so that document's
		// limit 50 and ogf_id 1234 come back joined by a comma. A point 0.001 degrees away matches
		// nothing and gives 0,0.
		assertEquals("50,1234", new ORNSolr().searchSpeedlimit(45.00003, -74.0));
		assertEquals("0,0", new ORNSolr().searchSpeedlimit(45.001, -74.0));
		// With Solr stopped, the look-up still answers 0,0 instead of throwing. The AfterAll stop
		// then runs on a server that is already stopped.
		solr.stop();
		assertEquals("0,0", new ORNSolr().searchSpeedlimit(45.00003, -74.0));
	}
}
