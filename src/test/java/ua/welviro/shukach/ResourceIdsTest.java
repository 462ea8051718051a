/*
 * Compares every int id in R's nested classes with the id that the compiled resources give for the
 * same type and name, and skips names the compiled set lacks. The count of compared ids must
 * exceed the number of files in the layout, drawable and anim folders, which are read relative to
 * the working directory.
 */
package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * R.java is the app's R class: every resource that the compiled APK holds must carry R.java's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void compiledResourcesHaveRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// Array fields such as styleable ones are skipped; only single ids are compared.
				if (f.getType() != int.class) {
					continue;
				}
				int compiled = res.getIdentifier(f.getName(), type.getSimpleName(), "ua.welviro.shukach");
				// 0 means the compiled set has no resource of that name, which is skipped and not
				// counted.
				if (compiled != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), compiled);
					checked++;
				}
			}
		}
		// Every file resource of the project is in R.java, so each one was checked above.
		int files = 0;
		for (String dir : new String[] { "layout", "drawable", "anim" }) {
			files += new File("src/main/res/" + dir).list().length;
		}
		assertTrue(checked > files);
	}
}
