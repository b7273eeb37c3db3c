/*
 * Runs a loading animation in which three text views slide from the left side across the screen to
 * past its right edge, looping without end. onCreateView builds one ObjectAnimator on the x
 * property of each view from the screen width, each with its own duration and start delay. It
 * plays them together in one AnimatorSet and restarts the set whenever it ends. Each view is made
 * visible when its animator starts. onDestroyView removes the set's listeners and cancels it, and
 * onCreateView builds a fresh set each time the view is created.
 */
package gr.selratro.onikolas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class windowsLoader extends BaseFragment {

    private TextView windowsTvOne,windowsTvTwo,windowsTvThree;

    private AnimatorSet windowsAnimatorSet;

    public static windowsLoader newInstance() {
        Bundle args = new Bundle();
        windowsLoader fragment = new windowsLoader();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Application context, used only to read the screen width.
        final Context con = getActivity().getApplication();
        view = inflater.inflate(R.layout.windowsloader, container, false);

        windowsTvOne = (TextView) findViewById(R.id.windowsTvOne);
        windowsTvTwo = (TextView) findViewById(R.id.windowsTvTwo);
        windowsTvThree = (TextView) findViewById(R.id.windowsTvThree);

        final CMDeviceInfo deviceInfo = new CMDeviceInfo(con);
        float screenWidth = deviceInfo.getScreenWidth();

        // Keyframes are spread evenly over the duration. Taking getX as 0 on a 1080 px wide
        // screen, the seven values -40, -50, 550, 565, 590, 993.6 and 1085 each get about 867 ms.
        // The view jumps from off the left edge to the middle, creeps 40 px, then runs out past
        // the right edge.
        ValueAnimator valueTvOne_x = ObjectAnimator.ofFloat(windowsTvOne, "x", ((windowsTvOne.getX())-40), (windowsTvOne.getX())-50,(screenWidth/2)+10,(screenWidth/2)+25,(screenWidth/2)+50, screenWidth*0.92f, screenWidth+5);
        valueTvOne_x.setDuration(5200);
        // RESTART sends the view back to its first keyframe on every loop, without end.
        valueTvOne_x.setRepeatCount(ValueAnimator.INFINITE);
        valueTvOne_x.setRepeatMode(ObjectAnimator.RESTART);

        valueTvOne_x.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                windowsTvOne.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ValueAnimator valueTvTwo_x = ObjectAnimator.ofFloat(windowsTvTwo, "x",  (windowsTvTwo.getX()-50),(screenWidth/2.1f)+10,(screenWidth/2.1f)+25,(screenWidth/2.1f)+50, screenWidth*0.94f, screenWidth+5);
        // The durations 5200, 6000 and 6500 ms differ, so the three views drift apart from one
        // loop to the next instead of keeping fixed spacing.
        valueTvTwo_x.setDuration(6000);
        valueTvTwo_x.setRepeatCount(ValueAnimator.INFINITE);
        // Starts 200 ms after the first view; the third waits 500 ms.
        valueTvTwo_x.setStartDelay(200);
        valueTvTwo_x.setRepeatMode(ObjectAnimator.RESTART);

        valueTvTwo_x.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                windowsTvTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ValueAnimator valueTvThree_x = ObjectAnimator.ofFloat(windowsTvThree, "x",  (windowsTvThree.getX()-50),(screenWidth/2.2f)+10,(screenWidth/2.2f)+25,(screenWidth/2.2f)+50, screenWidth*0.94f, screenWidth+5);
        valueTvThree_x.setDuration(6500);
        valueTvThree_x.setRepeatCount(ValueAnimator.INFINITE);
        valueTvThree_x.setStartDelay(500);
        valueTvThree_x.setRepeatMode(ObjectAnimator.RESTART);

        valueTvThree_x.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                windowsTvThree.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        windowsAnimatorSet = new AnimatorSet();
        // playTogether starts all three at once, apart from their own start delays.
        windowsAnimatorSet.playTogether(valueTvTwo_x,valueTvThree_x, valueTvOne_x);
        windowsAnimatorSet.start();

        // The children repeat forever, so the set ends only when it is ended or cancelled; this
        // listener then starts it again.
        windowsAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                windowsAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return view;
    }

    /** The endless animations end with the view; onCreateView starts them again. */
    @Override
    public void onDestroyView() {
        // Listeners go first: cancel reports an end, and the end listener would otherwise restart
        // the set on a destroyed view.
        windowsAnimatorSet.removeAllListeners();
        windowsAnimatorSet.cancel();
        super.onDestroyView();
    }
}
