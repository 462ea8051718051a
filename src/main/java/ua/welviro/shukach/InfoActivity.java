/*
 * Shows a static information screen about the search-tourism project, with fixed Russian text and
 * clickable web links. onCreate hides the window title, inflates the layout, looks up each
 * TextView into a field and then calls setRuText, which fills them. Each link line is built from
 * HTML, passed through underlineText to swap its URL spans for URLSpanNoUnderline, and given
 * LinkMovementMethod so taps open the link.
 */
package ua.welviro.shukach;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Window;
import android.widget.TextView;

public class InfoActivity extends Activity {
	TextView text1;
	TextView title;
	TextView title2;
	TextView text3;
	TextView text2;
	TextView support;
	TextView forumTV;
	TextView rules;
	TextView facebook;
	TextView vk;
	// URL span that draws its link without an underline
	public class URLSpanNoUnderline extends URLSpan {

		    public URLSpanNoUnderline(String url) {
				super(url);
			}

			/**
			 * Calling super first lets URLSpan apply its link color and underline; turning the
			 * underline off afterwards wins, while the reverse order would underline again.
			 */
			public void updateDrawState(TextPaint ds) {
	    	super.updateDrawState(ds);        
		        ds.setUnderlineText(false);
		        }
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_activity);
		text1 = (TextView) findViewById(R.id.text1);
		title = (TextView) findViewById(R.id.title);
		title2 = (TextView) findViewById(R.id.title2);
		text3 = (TextView) findViewById(R.id.text3);
		text2 = (TextView) findViewById(R.id.text2);
		support = (TextView) findViewById(R.id.support);
		forumTV  = (TextView) findViewById(R.id.forumTV);
		facebook = (TextView) findViewById(R.id.facebook);
		vk = (TextView) findViewById(R.id.vk);
		rules = (TextView) findViewById(R.id.rules);
		// Runs only after every field above is assigned, since setRuText dereferences each of
		// them.
		setRuText();

	}

	// Replaces the URL spans in the text with ones drawn without underline
	public Spannable underlineText(Spanned htmlTxt) {
	    // Assumes the Spanned is also Spannable, as Html.fromHtml output is; any other Spanned
	    // makes this cast throw ClassCastException. The text is changed in place and the same
	    // object is returned.
	    Spannable spans = (Spannable)htmlTxt;
	    // getSpans returns an array, so removing spans inside the loop does not disturb the
	    // iteration; with no links the loop does nothing and the text comes back unchanged.
	    URLSpan[] currentSpans = spans.getSpans(0, htmlTxt.length(), URLSpan.class);
	    for(URLSpan span : currentSpans) {
	        // Start and end are read before removal because a removed span no longer has a
	        // position in the text.
	        int end = htmlTxt.getSpanEnd(span);
	        int start = htmlTxt.getSpanStart(span);
	        spans.removeSpan(span);
	        span = new URLSpanNoUnderline(span.getURL());
	        // The replacement covers the same range, so an anchor over characters 5 to 20 stays
	        // linked over 5 to 20.
	        spans.setSpan(span, start, end, 0);
	    }


	    return spans;
	}

	public void setRuText() {
		// The inner underlineText result is joined into the HTML string, which keeps only its
		// characters; the link itself comes from the outer anchor tag.
		text1.setText(this.underlineText(Html.fromHtml("В основе проекта «Шукач» лежит поисковый туризм. Участники проекта "
				+ "называют себя шукачами (от украинского «шукати» - искать). С помощью приложения «Шукач OC Android» "
				+ "можно вести поиск кладов, ларцов, тайников, географических пересечений, проходить квесты и посещать "
				+ "достопримечательности. Приложение поможет с выбором маршрута поиска, именно с местами назначения, "
				+ "которые находятся на сайте <a href=\"http://www.geoproject.example\">"
				+ this.underlineText(Html.fromHtml("www.geoproject.example")) + "</a> ")));
		// Without this movement method the link spans are drawn but taps on them do nothing.
		text1.setMovementMethod(LinkMovementMethod.getInstance());
		title.setText("Основные возможности приложения:");
		// Plain strings: line breaks come from the \n escapes, and no HTML parsing or link
		// handling applies.
		this.text2
				.setText("- Просмотр на карте точек (мест назначения) онлайн. \n"
						+ "- Просмотр через карту Google. \n"
						+ "- Фотографирование с привязкой к id «месту назначения». Дополнительное сохранение фото в ужатом виде. \n"
						+ "- Навигатор: определение местоположения в формате координат WGS-84, скорость, восход-закат, спутники, время и азимут. \n"
						+ "-  Компас, прокладка маршрута, указатель направление с вычислением расстояния. \n"
						+ "- Отображение фотографий с GPS привязкой на карте. \n"
						+ "- Сохранение своих личных точек XML. \n"
						+ "- Поиск по вводу координат.");
		title2.setText("Возможности, которые появятся в ближайшее время:");
		text3
				.setText("- Создание и считывание информации с RFID метки, если в смартфоне есть NFC. \n"
						+ "- Создание отчетов через приложение.. \n"
						+ "- Запись маршрута (трека) и отображение его на карте. \n"
						+ "- Просмотр через карту Яндекс, Osm и растровых (.map). \n"
						+ "- Просмотр на карте точек (мест назначения) офлайн. ");
		// Same pattern as text1: HTML anchor, span swap, then a movement method; forumTV, rules,
		// facebook and vk repeat it, each with its own address.
		support.setText(this.underlineText(Html.fromHtml("Техпомощь: <a href=\"http://www.geoproject.example/ru/node/29063\">"
				+ this.underlineText(Html
						.fromHtml("www.geoproject.example/ru/node/29063")) + "</a> ")));
		support.setMovementMethod(LinkMovementMethod.getInstance());
		forumTV.setText(this.underlineText(Html
				.fromHtml("Тема форума: <a href=\"http://www.geoproject.example/ru/node/26018\">"
						+ this.underlineText(Html
								.fromHtml("www.geoproject.example/ru/node/26018"))
						+ "</a> ")));
		forumTV.setMovementMethod(LinkMovementMethod.getInstance());
		rules.setText(this.underlineText(Html
				.fromHtml("Правила Шукача: <a href=\"http://www.geoproject.example/ru/node/209\">"
						+ this.underlineText(Html
								.fromHtml("www.geoproject.example/ru/node/209"))
						+ "</a> ")));
		rules.setMovementMethod(LinkMovementMethod.getInstance());
		facebook.setText(this.underlineText(Html
				.fromHtml("Facebook (группа): <a href=\"http://www.facebook.com/pages/geoproject/100000000000000\">"
						+ this.underlineText(Html
								.fromHtml("www.facebook.com/pages/geoproject/100000000000000"))
						+ "</a> ")));
		facebook.setMovementMethod(LinkMovementMethod.getInstance());
		vk.setText(this.underlineText(Html
				.fromHtml("VK (группа): <a href=\"http://vk.com/geoproject\">"
						+ this.underlineText(Html
								.fromHtml("vk.com/geoproject"))
						+ "</a> ")));
		vk.setMovementMethod(LinkMovementMethod.getInstance());

	}

}
