// Stand-in for the skills module's tag: one skill held by the entity at a path.
package org.pelbelio.skills.tags;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class SkillTag {

	@Id
	private Long id;
	private String path;
	private String skill;

}
