package org.quadavo.gradle.screenplay

import org.gradle.testfixtures.ProjectBuilder

// Plays Gradle's part, which isn't served here: builds a project, applies the plugin by its id
// and prints what the plugin set up.
class Example {
    static void main(String[] args) {
        def project = ProjectBuilder.builder().build()
        project.pluginManager.apply('org.quadavo.gradle.screenplay')
        def test = project.tasks.test
        println "repositories: ${project.repositories*.name}"
        println "testImplementation: ${project.configurations.testImplementation.dependencies.collect { "$it.group:$it.name:$it.version" }}"
        println "java: ${project.java.sourceCompatibility}"
        println "test: ignoreFailures=${test.ignoreFailures}, finalizedBy=${test.finalizedBy.getDependencies(test)*.name}"
    }
}
