/*
 * Reverse-geocodes a coordinate by asking the Solr core from GTConfig's getSolrURL for the nearest
 * indexed location within 150 metres. It then joins that location's street, city, state, postal
 * code and country fields into one comma-separated line. The client is built in the constructor
 * and closed after the first query. No match, an error, or all-empty fields make searchAddress
 * return null.
 */
package com.s5.dao;

import com.s5.gtl.GTConfig;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.params.ModifiableSolrParams;

public class SolrOperationDAO {

	private SolrClient solr = null;

	public SolrOperationDAO() {
		try {
			GTConfig cfg = GTConfig.getInstance();

			// The timeouts are 100 ms to connect and 300 ms to read.
			solr = new HttpSolrClient.Builder(cfg.getSolrURL())
					.withConnectionTimeout(100).withSocketTimeout(300).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String searchAddress(double Im_Latitude, double Im_Longitud) {
		StringBuilder buff = new StringBuilder();
		String addressString = null;
		try {
			ModifiableSolrParams params = new ModifiableSolrParams();
			params.set("wt", "json");
			params.set("q", "*:*");
			params.set("fq", "{!geofilt}");
			params.set("fl", "*,store:geodist()");
			params.set("sfield", "Im_Long_lat");
			params.set("sort", "geodist() asc");
			params.set("spatial", "true");
			// The distance is in kilometres, here 150 m.
			params.set("d", "0.15");
			params.set("rows", "1");
			// points
			params.set("pt", Im_Latitude + "," + Im_Longitud);

			QueryResponse response = solr.query(params);
			SolrDocumentList documentList = response.getResults();
			if (documentList.getNumFound() > 0) {

				SolrDocument doc = documentList.get(0);
				if (doc.get("Im_Loc_Street") != null
						&& StringUtils.isNotEmpty(doc.get("Im_Loc_Street")
								.toString())) {
					buff.append(doc.get("Im_Loc_Street").toString());
				}
				// Every field after the street is prefixed with ", ", so a missing street leaves a
				// leading separator, which is removed further down.
				if (doc.get("Im_Loc_City") != null
						&& StringUtils.isNotEmpty(doc.get("Im_Loc_City")
								.toString())) {
					buff.append(", ");
					buff.append(doc.get("Im_Loc_City").toString());
				}
				if (doc.get("Im_Loc_State") != null
						&& StringUtils.isNotEmpty(doc.get("Im_Loc_State")
								.toString())) {
					buff.append(", ");
					buff.append(doc.get("Im_Loc_State").toString());
				}

				if (doc.get("Im_Loc_PostalCode") != null
						&& StringUtils.isNotEmpty(doc
								.get("Im_Loc_PostalCode").toString())) {
					buff.append(", ");
					buff.append(doc.get("Im_Loc_PostalCode").toString());
				}
				if (doc.get("Im_Loc_Contry") != null
						&& StringUtils.isNotEmpty(doc.get("Im_Loc_Contry")
								.toString())) {
					buff.append(", ");
					buff.append(doc.get("Im_Loc_Contry").toString());
				}

				// strip apostrophes from the address
				for (int i = 0; i < buff.length(); i++) {
					// Stepping i back after a deletion re-checks the character that shifted into
					// position i, so runs like "''" are fully removed.
					if (buff.charAt(i) == '\'') {
						buff.deleteCharAt(i);
						i--;
					}
				}

			}

		} catch (Exception e) {
			// query failures yield no address
		} finally {
			try {
				solr.close();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		

		if (buff.length() > 0) {
			// With no street, ", B, C" becomes "B, C".
			addressString = StringUtils.removeStart(buff.toString(), ", ").trim();
			buff.setLength(0);
			return addressString;
		}

		return null;

	}

}
