/*
 * Builds a small firmware repository in a temp folder, each file holding its own path as text, and
 * runs ExampleToolKit copy and xtest against it. The copy test checks which IDE folder and which
 * shared trees come along with the LITE option. It also checks that a second copy into the same
 * place is refused. The xtest test checks that an example present in the repository is copied even
 * when the run returns false.
 */
package com.st.microxplorer.mcufinder.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcufinder.db.FinderDbTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The example tool kit commands (xtko, xtest) on a firmware repository made for the run. */
public class ExampleToolKitTest {

	static final String FW = "STM32Cube_FW_F4_V1.25.0";
	static final String EXAMPLE = "Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle";
	static File repository;

	@BeforeClass
	public static void setUp() throws Exception {
		FinderDbTest.setUp();
		repository = Files.createTempDirectory("repository").toFile();
		// Five files: one example with sources, an EWARM project and an STM32CubeIDE project, plus
		// one Drivers file and one Utilities file to show which shared trees a copy takes.
		for (String file : new String[] { EXAMPLE + "/Src/main.c", EXAMPLE + "/EWARM/Project.eww",
				EXAMPLE + "/STM32CubeIDE/.project", "Drivers/CMSIS/cmsis.h", "Utilities/util.c" }) {
			FileUtils.writeStringToFile(new File(repository, FW + "/" + file), file, "UTF-8");
		}
	}

	@Test
	public void xtkoCopiesOneExampleWithTheChosenIde() throws Exception {
		File user = Files.createTempDirectory("user").toFile();
		List<String> messages = new ArrayList<>();
		// With ide "cube" and LITE, the asserts below show that the CubeIDE project and Drivers
		// are copied while EWARM and Utilities are not.
		assertTrue(new ExampleToolKit().copy(FW, "GPIO_IOToggle", EXAMPLE, "cube",
				ExampleToolKit.copyFwOptEnum.valueOf("LITE"), user.getPath(), repository.getPath(), "", "", false, messages));
		File copied = new File(user, FW + "/" + EXAMPLE);
		assertTrue(new File(copied, "Src/main.c").isFile() && new File(copied, "STM32CubeIDE/.project").isFile());
		assertFalse(new File(copied, "EWARM").exists());
		assertTrue(new File(user, FW + "/Drivers/CMSIS/cmsis.h").isFile());
		assertFalse(new File(user, FW + "/Utilities").exists());
		// a second copy without overwrite is refused
		assertFalse(new ExampleToolKit().copy(FW, "GPIO_IOToggle", EXAMPLE, "cube", ExampleToolKit.copyFwOptEnum.NONE,
				user.getPath(), repository.getPath(), "", "", false, messages));
	}

	@Test
	public void xtestCopiesTheExamplesFoundInTheRepository() throws Exception {
		File user = Files.createTempDirectory("user").toFile();
		// only one of the three sample examples is in the repository
		assertFalse(new ExampleToolKit().xtest(new String[] { "all", "NONE", user.getPath(), repository.getPath() }));
		// Despite the false result, the example that does exist is copied, its EWARM project
		// included.
		assertTrue(new File(user, FW + "/" + EXAMPLE + "/EWARM/Project.eww").isFile());
	}
}
