/*
 * Looks up the speed limit and road id of the nearest indexed point within 25 metres of a
 * coordinate, using a Solr geospatial query against the speed-limit core named in GTConfig. A
 * constructor builds the HTTP client, and searchSpeedlimit runs a single query and closes that
 * client in its finally block, so each instance serves one lookup. Every failure path returns
 * "0,0" rather than throwing.
 */
package com.s5.dao;

import com.s5.gtl.GTConfig;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.params.ModifiableSolrParams;

@SuppressWarnings("deprecation")
public class ORNSolr {

	/**
	 * Read once when the class loads, so a configuration change needs a restart to take effect.
	 */
	private static final String SOLR_SERVER_URL = GTConfig.getInstance().getSpeedLimitSolrURL();
	private HttpSolrClient solr = null;
	/**
	 * Both timeouts are in milliseconds.
	 */
	private static final int DEFAULT_READ_TIME_OUT = 500;
	private static final int DEFAULT_CONNECTION_WAIT_TIMEOUT = 300;
	
	public ORNSolr() {
		try {
			solr = new HttpSolrClient.Builder(SOLR_SERVER_URL)
					.withConnectionTimeout(DEFAULT_CONNECTION_WAIT_TIMEOUT)
					.withSocketTimeout(DEFAULT_READ_TIME_OUT).build();
		} catch (Exception e) {
			// On failure solr stays null, and searchSpeedlimit then returns "0,0" without
			// querying.
			e.printStackTrace();
		}
	}

	/**
	 * Uses the one timeOut value, in milliseconds, for both connecting and reading.
	 */
	public ORNSolr(int timeOut) {
		try {
			solr = new HttpSolrClient.Builder(SOLR_SERVER_URL)
					.withConnectionTimeout(timeOut).withSocketTimeout(timeOut)
					.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "speedlimit,ogf_id", with "0" standing in for any field that is missing, empty, or
	 * not found.
	 */
	public String searchSpeedlimit(double Im_Latitude, double Im_Longitud) {

		String speedlimit = "0";
		String ogf_id= "0";
		if (solr != null) {
			try {
				ModifiableSolrParams params = new ModifiableSolrParams();
				params.set("wt", "json");
				params.set("q", "*:*");
				// geofilt keeps documents within d kilometres of pt on the sfield field, here
				// 0.025 km or 25 m.
				params.set("fq", "{!geofilt}");
				params.set("fl", "*,store:geodist()");
				params.set("sfield", "lat_long");
				// Sorting by distance with rows=1 returns only the nearest match.
				params.set("sort", "geodist() asc");
				params.set("spatial", "true");
				params.set("d", "0.025");
				params.set("rows", "1");
				// points
				params.set("pt", Im_Latitude + "," + Im_Longitud);

				QueryResponse response = solr.query(params);
				SolrDocumentList documentList = response.getResults();
				if (documentList.getNumFound() > 0) {

					SolrDocument doc = documentList.get(0);
					if (doc.get("speedlimit") != null
							&& StringUtils.isNotEmpty(doc.get("speedlimit").toString())) {
						speedlimit = doc.get("speedlimit").toString();
					}
					if (doc.get("ogf_id") != null
							&& StringUtils.isNotEmpty(doc.get("ogf_id").toString())) {
						ogf_id = ""+doc.get("ogf_id");
					}
				}

			} catch (Exception e) {
				// query failures leave the default values in place
			} finally {
				try {
					// Closing here makes the instance unusable for a later call.
					solr.close();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		String result = ""+speedlimit+","+ogf_id ;
		// Strips list brackets and whitespace from multivalued fields, so "[50], 123" becomes
		// "50,123".
		return result.replaceAll("\\[|\\]|\\s+", "");
	}

	public static void main(String[] args) {
		ORNSolr dao = new ORNSolr();
		String speedlimit = dao.searchSpeedlimit(45.43657280184035, -74.6204942813487);

		// searchSpeedlimit never returns null, so this branch does not run.
		if (speedlimit == null) {
			System.out.println("NULL");
		} else {
			System.out.println(speedlimit.trim());
		}

	}
}
