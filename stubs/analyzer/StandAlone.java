// Stand-in for the analyzer's stand-alone program, which is not rebuilt. Attached to this
// process, it logs every request that the process makes while capturing.
package analyzer;

import java.nio.file.Path;

public class StandAlone extends Capture
{
	public boolean Visible = true;

	/** Attaches to this process when name is its executable's, with or without ".exe". */
	public void AttachProcessByName(String name)
	{
		String self = ProcessHandle.current().info().command()
				.map(command -> Path.of(command).getFileName().toString()).orElse("");
		if (name.equals(self) || name.equals(self + ".exe"))
		{
			attached.add(this);
		}
	}
}
