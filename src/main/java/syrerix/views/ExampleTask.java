package syrerix.views;

/** One row of the machine table: a machine's name and its number of states. */
public class ExampleTask {
	public String name;
	public String states;

	public ExampleTask(String name, String states) {
		this.name = name;
		this.states = states;
	}
}
