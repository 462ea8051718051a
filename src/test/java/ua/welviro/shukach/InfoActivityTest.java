package ua.welviro.shukach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void aboutShowsItsTextsWithWorkingLinksWithoutUnderline() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				MainMenuTest.tap(MainMenuTest.startMenu().get(), MainMenu.INFO_POSITION)).setup().get();
		assertTrue(OptionsTest.text(info, R.id.text1).startsWith("В основе проекта «Шукач»"));
		assertEquals("Основные возможности приложения:", OptionsTest.text(info, R.id.title));
		assertTrue(OptionsTest.text(info, R.id.text3).contains("Запись маршрута"));
		for (int id : new int[] { R.id.text1, R.id.support, R.id.forumTV, R.id.rules, R.id.facebook, R.id.vk }) {
			TextView tv = info.findViewById(id);
			Spanned text = (Spanned) tv.getText();
			URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
			assertEquals(1, links.length);
			String shown = text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
			assertEquals(links[0].getURL(), "http://" + shown);
			TextPaint paint = new TextPaint();
			// The paint starts underlined, so a false result proves the span turns underlining off
			// instead of keeping the default.
			paint.setUnderlineText(true);
			links[0].updateDrawState(paint);
			assertFalse(paint.isUnderlineText());
			assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
			// Clicking the span directly must start an Intent whose data is the span's URL.
			links[0].onClick(tv);
			assertEquals(links[0].getURL(), shadowOf(info).getNextStartedActivity().getDataString());
		}
	}
}
