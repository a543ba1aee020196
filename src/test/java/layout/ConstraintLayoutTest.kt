/*
 * Tests three pieces of the layout solver. MatchParentSizer pins a match-parent widget inside its
 * container, ConstraintSolverLayout measures a child through the parent's measure listener, and
 * WidgetGroup registers itself and its children with a LinearSolver. matchParentWidget builds a
 * widget that is MATCH_PARENT on both axes, with margins of 16 across and 10 down.
 */
package layout

import android.widget.TextView
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import layout.ConstraintWidget.DimensionBehaviour.FIXED
import layout.ConstraintWidget.DimensionBehaviour.MATCH_PARENT
import layout.ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import solver.LinearSolver

@RunWith(RobolectricTestRunner::class)
class ConstraintLayoutTest {
    private fun matchParentWidget() = ConstraintWidget().apply {
        dimensionBehaviours[0] = MATCH_PARENT
        dimensionBehaviours[1] = MATCH_PARENT
        left.margin = 16
        right.margin = 16
        top.margin = 10
        bottom.margin = 10
    }

    @Test
    fun matchParentSizerPinsTheWidgetAndKeepsItsMinimumSize() {
        val layout = LayoutContainer().apply { width = 400; height = 300 }
        val widget = matchParentWidget().apply { minHeight = 500 }
        MatchParentSizer.applyMatchParent(layout, LinearSolver(), widget)
        // Edges sit at the margins: 16 and 400 - 16 = 384 across, 10 and 300 - 10 = 290 down.
        assertEquals(listOf(16, 384, 10, 290), listOf(widget.left, widget.right, widget.top, widget.bottom).map { it.solverVariable.value })
        // Width is 384 - 16 = 368, but height stays 500 rather than 290 - 10 = 280 because
        // minHeight wins; resolution 2 marks an axis the sizer pinned.
        assertEquals(listOf(2, 2, 16, 10, 368, 500), listOf(widget.horizontalResolution, widget.verticalResolution, widget.x, widget.y, widget.width, widget.height))
        // A parent that wraps its content on an axis leaves that axis unpinned
        layout.dimensionBehaviours[0] = WRAP_CONTENT
        val wrapped = matchParentWidget()
        MatchParentSizer.applyMatchParent(layout, LinearSolver(), wrapped)
        assertEquals(listOf(-1, 2), listOf(wrapped.horizontalResolution, wrapped.verticalResolution))
    }

    @Test
    fun measureChildTakesTheParentsMeasurerAndCopiesTheResultBack() {
        val view = TextView(RuntimeEnvironment.getApplication()).apply { text = "Total Balance" }
        val widget = ConstraintWidget().apply { companionWidget = view }
        val container = LayoutContainer()
        val layout = ConstraintSolverLayout().apply { parent = container }
        // Width is fixed at 120, while height comes from wrapping the TextView's text, as its
        // measuredHeight shows.
        layout.measureChild(widget, FIXED, 120, WRAP_CONTENT, 0)
        // The layout takes its container's measure listener as its measurer.
        assertSame(container.measureListener, layout.measurer)
        assertEquals(listOf(120, view.measuredHeight, view.baseline), listOf(widget.width, widget.height, widget.baselineDistance))
        assertTrue(widget.height > 0 && widget.hasBaseline)
        // With no measurer anywhere the call fails instead of looping forever
        val orphan = ConstraintSolverLayout().apply { parent = LayoutContainer().apply { measureListener = null } }
        // Runs on another thread with a ten-second limit, so a hang fails the test instead of
        // blocking it.
        val failure = CompletableFuture.supplyAsync { runCatching { orphan.measureChild(widget, FIXED, 1, FIXED, 1) }.exceptionOrNull() }
        assertTrue(failure.get(10, TimeUnit.SECONDS) is NullPointerException)
    }

    @Test
    fun widgetGroupAddsItselfThenItsChildrenAndResetsWithoutThem() {
        val child = ConstraintWidget()
        val group = WidgetGroup().apply { children.add(child) }
        // Both the group and its child get solver variables for their anchors.
        group.addToSystem(LinearSolver())
        assertTrue(listOf(group, child).all { it.left.solverVariable != null && it.baseline.solverVariable != null })
        // reset drops the children and clears the group's own variables.
        group.reset()
        assertTrue(group.children.isEmpty() && group.left.solverVariable == null)
    }
}
