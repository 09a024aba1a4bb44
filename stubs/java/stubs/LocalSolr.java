package stubs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.solr.embedded.JettySolrRunner;
import org.apache.solr.embedded.JettyConfig;

/**
 * Local Solr for development and tests, not part of the back end: starts a real Solr 9 from its
 * Maven artifacts on a localhost port, with the cores speedlimit_orn_1 and address of stubs/solr,
 * copied to a temporary folder so that no index lands in the repository.
 */
public class LocalSolr {

	public static JettySolrRunner start(int port) throws Exception {
		Path source = Path.of("stubs", "solr");
		Path home = Files.createTempDirectory("solr");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = home.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target);
				}
			}
		}
		JettySolrRunner solr = new JettySolrRunner(home.toString(), JettyConfig.builder().setPort(port).build());
		solr.start();
		return solr;
	}

	public static void main(String[] args) throws Exception {
		JettySolrRunner solr = start(args.length > 0 ? Integer.parseInt(args[0]) : 8983);
		System.out.println("Solr at " + solr.getBaseUrl());
		Thread.currentThread().join();
	}
}
