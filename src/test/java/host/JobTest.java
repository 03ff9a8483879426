package host;

import org.junit.After;
import org.junit.Before;

/** Base of the job tests: a host with the portal stand-in on the example data, stopped after each test. */
public abstract class JobTest {
	protected AppHost host;

	@Before
	public void startHost() throws Exception {
		host = new AppHost("stubs/portal/data.json");
	}

	@After
	public void stopHost() {
		host.stop();
	}
}
