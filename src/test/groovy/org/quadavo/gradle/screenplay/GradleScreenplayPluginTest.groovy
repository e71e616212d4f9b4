/*
 * Checks what the plugin, applied by its id to a project that ProjectBuilder builds, sets up:
 * applied plugins, repositories, pinned dependencies, Java level, the test task and its logging,
 * and task ordering. Each test builds a fresh project through project(), so no state carries
 * between tests except the system property that configuresTestTask sets before building. That
 * property must be set before the plugin applies, so that it can reach the test task.
 */
package org.quadavo.gradle.screenplay

import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.gradle.api.tasks.testing.logging.TestExceptionFormat
import org.gradle.api.tasks.testing.logging.TestLogEvent
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Test

class GradleScreenplayPluginTest {
    // ProjectBuilder plays Gradle's part: a project with the plugin applied by its id.
    static Project project() {
        Project p = ProjectBuilder.builder().build()
        p.pluginManager.apply('org.quadavo.gradle.screenplay')
        p
    }

    @Test void appliesPlugins() {
        def p = project()
        ['base', 'java', 'groovy', 'net.serenity-bdd.aggregator'].each {
            assert p.pluginManager.hasPlugin(it)
        }
    }

    @Test void addsRepositories() {
        // List equality checks both the order and that no other repository is added.
        assert project().repositories*.name == ['MavenLocal', 'BintrayJCenter']
    }

    @Test void pinsDependencies() {
        def p = project()
        // The as String matters for the in checks below, since a GString is not equal() to a
        // String.
        def ids = { c -> p.configurations[c].dependencies.collect { "$it.group:$it.name:$it.version" as String } }
        assert ids('implementation') == ['ch.qos.logback:logback-classic:1.2.3']
        def t = ids('testImplementation')
        // Only three of the nine are named, so the count catches an extra or dropped dependency.
        assert t.size() == 9
        assert 'net.serenity-bdd:serenity-screenplay:2.3.12' in t
        assert 'junit:junit:4.12' in t
        assert 'org.codehaus.groovy:groovy:3.0.6' in t
    }

    @Test void targetsJava11() {
        def j = project().java
        assert j.sourceCompatibility == JavaVersion.VERSION_11
        assert j.targetCompatibility == JavaVersion.VERSION_11
    }

    @Test void configuresTestTask() {
        // Set before project() so the plugin can see the value when it applies.
        System.setProperty('screenplay.probe', 'x')
        def p = project()
        def t = p.tasks.test
        assert t.testLogging.showStandardStreams
        assert t.systemProperties['screenplay.probe'] == 'x'
        assert t.ignoreFailures
        // Comparing as a set requires aggregate to be the only finalizer.
        assert t.finalizedBy.getDependencies(t) == [p.tasks.aggregate] as Set
    }

    @Test void logsEventsPerLevel() {
        def l = project().tasks.test.testLogging
        // showStandardStreams adds the two stream events to the lifecycle level
        assert l.events == [TestLogEvent.FAILED, TestLogEvent.STANDARD_OUT, TestLogEvent.STANDARD_ERROR] as Set
        assert l.exceptionFormat == TestExceptionFormat.SHORT
        // events() adds to the level's defaults, and Gradle's debug level already logs every event
        assert l.debug.events.containsAll([TestLogEvent.STARTED, TestLogEvent.SKIPPED, TestLogEvent.FAILED])
        assert l.debug.exceptionFormat == TestExceptionFormat.FULL
        // The info level is compared exactly, unlike the debug level above.
        assert l.info.events == [TestLogEvent.FAILED, TestLogEvent.SKIPPED] as Set
    }

    @Test void reportsRunAfterClean() {
        def p = project()
        ['aggregate', 'reports'].each {
            def t = p.tasks[it]
            assert p.tasks.clean in t.mustRunAfter.getDependencies(t)
            // mustRunAfter only orders, so running aggregate alone must not pull in clean.
            assert !(p.tasks.clean in t.taskDependencies.getDependencies(t))
        }
    }
}
