/*
 * Robolectric tests that drive MainActivity only through its views, the way a user would. Setup
 * launches whichever activity the package's launch intent names, then each test clicks views by id
 * and checks the question and answer text, the visibility of the reveal and share buttons, and the
 * riddle arrays the activity exposes. The helpers all read from the single activity field, which
 * is rebuilt before every test, so tests share no state. Sharing is checked through the intent
 * Robolectric records instead of a real chooser.
 */
package apps.myapps.yordan.riddlesm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job of the screen, started as the launcher starts it and pressed through the layout's views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is resolved from the manifest rather than named here, so the cast
        // below fails if the launcher entry stops pointing at MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through create, start and resume, so views and listeners
        // exist before any press.
        activity = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private void press(int id) {
        // performClick runs the view's click listener synchronously, so the screen state can be
        // asserted on the very next line.
        activity.findViewById(id).performClick();
    }

    /** The riddle on screen, its answer hidden, reveal offered and share not. */
    private void assertShowsHidden(String question, String answer) {
        assertEquals(question, text(R.id.texto));
        assertEquals(answer, text(R.id.answer));
        // The reveal button is imageButton3 and the share button is imageButton6; share must stay
        // hidden until the answer is revealed.
        assertEquals(View.INVISIBLE, visibility(R.id.answer));
        assertEquals(View.VISIBLE, visibility(R.id.imageButton3));
        assertEquals(View.INVISIBLE, visibility(R.id.imageButton6));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launchShowsFirstEnglishRiddleWithAnswerHidden() {
        assertShowsHidden(activity.aingl[0], activity.bingl[0]);
    }

    @Test
    public void nextShowsFollowingRiddleAndHidesAnswer() {
        // Revealing first makes the test prove that moving forward hides the answer again, not
        // just that it starts hidden.
        press(R.id.imageButton3);
        press(R.id.delante);
        assertShowsHidden(activity.aingl[1], activity.bingl[1]);
    }

    /** Next walks every English riddle; none shows a gap where a word was left out. */
    @Test
    public void nextShowsEveryEnglishRiddleWhole() {
        // Pressing next once per English question visits every riddle exactly once, starting from
        // index 0.
        for (int i = 0; i < activity.aingl.length; i++) {
            String question = text(R.id.texto);
            // A double space, a space before "?", or a trailing " s?" is treated as a sign that a
            // word is missing from the question.
            assertFalse(question, question.contains("  ") || question.contains(" ?")
                    || question.endsWith(" s?"));
            press(R.id.delante);
        }
    }

    @Test
    public void previousShowsEarlierRiddleAndHidesAnswer() {
        press(R.id.delante);
        press(R.id.delante);
        press(R.id.imageButton3);
        // Two presses of next reach index 2; back then lands on index 1 and must hide the answer
        // revealed at index 2.
        press(R.id.detras);
        assertShowsHidden(activity.aingl[1], activity.bingl[1]);
    }

    @Test
    public void languageButtonsShowThatLanguagesRiddle() {
        press(R.id.espanol);
        assertShowsHidden(activity.aspan[0], activity.bspan[0]);
        // The answer is revealed before switching language, so the French check also proves that a
        // language switch hides it.
        press(R.id.imageButton3);
        press(R.id.francais);
        assertShowsHidden(activity.afrancais[0], activity.bfrancais[0]);
        press(R.id.english);
        assertShowsHidden(activity.aingl[0], activity.bingl[0]);
    }

    @Test
    public void revealShowsAnswerAndOffersShare() {
        press(R.id.imageButton3);
        assertEquals(View.VISIBLE, visibility(R.id.answer));
        assertEquals(View.INVISIBLE, visibility(R.id.imageButton3));
        assertEquals(View.VISIBLE, visibility(R.id.imageButton6));
    }

    @Test
    public void shareSendsQuestionAndAnswerOnScreenThroughChooser() {
        press(R.id.espanol);
        // Choosing Spanish and then next selects aspan[1], the riddle whose text the share must
        // carry.
        press(R.id.delante);
        press(R.id.imageButton3);
        press(R.id.imageButton6);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text puts a dash before the question and the answer, each followed by a blank
        // line, for example "-Q\n\n-A\n\n".
        assertEquals("-" + activity.aspan[1] + "\n\n-" + activity.bspan[1] + "\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachLanguageWrapsAroundBothWays() {
        assertWrapsAround(R.id.english, activity.aingl, activity.bingl);
        assertWrapsAround(R.id.espanol, activity.aspan, activity.bspan);
        assertWrapsAround(R.id.francais, activity.afrancais, activity.bfrancais);
    }

    /** Back from a language's first riddle gives its last, and forward from the last its first. */
    private void assertWrapsAround(int language, String[] questions, String[] answers) {
        press(language);
        // From index 0, back must wrap to the last index; with 10 questions it shows index 9, and
        // next then returns to 0.
        press(R.id.detras);
        int last = questions.length - 1;
        assertShowsHidden(questions[last], answers[last]);
        press(R.id.delante);
        assertShowsHidden(questions[0], answers[0]);
    }

    @Test
    public void eachLanguageKeepsItsOwnPlace() {
        // This leaves English at index 2, Spanish at 1 and French untouched at 0, so each language
        // must remember its own position when it is selected again.
        press(R.id.delante);
        press(R.id.delante);
        press(R.id.espanol);
        press(R.id.delante);
        press(R.id.francais);
        assertShowsHidden(activity.afrancais[0], activity.bfrancais[0]);
        press(R.id.english);
        assertShowsHidden(activity.aingl[2], activity.bingl[2]);
        press(R.id.espanol);
        assertShowsHidden(activity.aspan[1], activity.bspan[1]);
    }
}
