/*
 * Stand-in servers for tests and examples: every server the SDK talks to, in this process, on
 * 127.0.0.1 with ports the system picks. main() starts them and prints their addresses.
 */
package standin;

public class StandInServers {
	private static StandInServers running;

	// SILOS (issue 3)
	public SilosServer silos;
	// launching, Nomad (issues 4, 5)
	public LaunchingServer launching;
	public NomadServer nomad;
	// CGP, shop (issue 6)
	public CgpServer cgp;
	public ShopServer shop;
	// photo, Me2Day, Twitter (issue 7)
	public PhotoServer photo;
	public Me2DayServer me2day;
	public TwitterServer twitter;

	/** Starts the servers once per process and returns them. */
	public static synchronized StandInServers start() throws Exception {
		if (running == null) {
			StandInServers s = new StandInServers();
			// start: SILOS (issue 3)
			s.silos = SilosServer.start();
			// start: launching, Nomad (issues 4, 5)
			s.launching = new LaunchingServer();
			s.nomad = new NomadServer();
			s.launching.serverInfos.put("NOMAD", s.nomad.address);
			// start: CGP, shop (issue 6)
			s.cgp = new CgpServer();
			s.shop = new ShopServer();
			// start: photo, Me2Day, Twitter (issue 7)
			s.photo = new PhotoServer();
			s.me2day = new Me2DayServer();
			s.twitter = new TwitterServer();

			// The launching answer gives the live addresses: "serverInfos" {name: "host:port" or base URL}.
			// serverInfos: SILOS (issue 3)
			s.launching.serverInfos.put("SILOS", s.silos.address());
			s.launching.serverInfos.put("SILOS_WEB", s.silos.webUrl());
			s.nomad.state.memberOfTicket = s.silos::memberOfTicket;

			// serverInfos: CGP, shop base URLs (issue 6)
			s.launching.answers.put("getCGPUrl.json", java.util.Map.of("serverUrl", s.cgp.url(),
					"promotionPageUrl", s.cgp.url() + "/promo.html", "completePageUrl", s.cgp.url() + "/complete.html"));
			s.launching.answers.put("getBillingInfos.json", java.util.Map.of("shopServerUrl", s.shop.url(),
					"billingServerUrl", s.shop.url(), "storeGatewayUrl", s.shop.url()));

			// serverInfos: photo, Me2Day, Twitter base URLs (issue 7)
			s.launching.infos.put("photoServerUrl", s.photo.baseUrl());
			s.launching.infos.put("me2dayServerUrl", s.me2day.baseUrl());

			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		StandInServers s = start();
		// print: SILOS (issue 3)
		System.out.println("SILOS " + s.silos.address() + " web " + s.silos.webUrl());
		// print: launching, Nomad (issues 4, 5)
		System.out.println("launching: " + s.launching.baseUrl);
		System.out.println("Nomad: " + s.nomad.address);
		// print: CGP, shop (issue 6)
		System.out.println("CGP " + s.cgp.url() + "\nshop and billing " + s.shop.url());
		// print: photo, Me2Day, Twitter (issue 7)
		System.out.println("photo    " + s.photo.baseUrl());
		System.out.println("Me2Day   " + s.me2day.baseUrl());
		System.out.println("Twitter  " + s.twitter.baseUrl());
		Thread.currentThread().join();
	}
}
